package com.google.android.gms.internal.core;

/**
 * Type of RemoteStub's static dispatcher slot; it declares no members.
 */
interface Dispatcher {
}
