package com.ha.zzi;

import com.ha.stub.ZziStubServer;

import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Starts the stand-in server before any test (a surefire listener) and points the app's server
 * setting, the system property zzi.server, at it; state() reads the server's state.
 */
public final class TestServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        System.setProperty("zzi.server", ZziStubServer.start(0).getUrl());
    }

    public static JSONObject state() throws Exception {
        try (InputStream in = new URL(System.getProperty("zzi.server") + "/state").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        }
    }
}
