package com.ha.zzi;

import com.ha.stub.ZziStubServer;

import java.io.IOException;

/** Starts the stand-in server once and points the app's server setting at it. */
public final class TestServer {
    private static ZziStubServer server;

    private TestServer() {
    }

    public static synchronized ZziStubServer start() {
        if (server == null) {
            try {
                server = ZziStubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("zzi.server", server.getUrl());
        return server;
    }
}
