package com.ha.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.ha.HungryAppSdk;

/**
 * An accessibility service that remembers the package of the last window brought to the front
 * (read by RunningAppChecker) and passes each change to the listener from
 * SdkConfig.getOnWindowChangeDetectingServiceListener.
 */
public class WindowChangeDetectingService extends AccessibilityService {

    private static String runningPackageName;

    public interface WindowChangeListener {
        void onWindowChanged(Context context, String packageName);
    }

    /** True when the user has turned this service on in the accessibility settings. */
    public static boolean isActivated(Context context) {
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabledServices)) {
            return false;
        }

        ComponentName service = new ComponentName(context, WindowChangeDetectingService.class);
        for (String enabledService : enabledServices.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(enabledService))) {
                return true;
            }
        }
        return false;
    }

    public static String getRunningPackageName() {
        return runningPackageName;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        setServiceInfo(info);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null) {
            return;
        }

        runningPackageName = event.getPackageName().toString();

        WindowChangeListener listener = HungryAppSdk.config.getOnWindowChangeDetectingServiceListener();
        if (listener != null) {
            listener.onWindowChanged(this, runningPackageName);
        }
    }

    @Override
    public void onInterrupt() {
    }
}
