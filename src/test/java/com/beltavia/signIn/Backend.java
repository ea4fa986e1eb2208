package com.beltavia.signIn;

import com.beltavia.common.EndpointBuilder;
import com.beltavia.state.AppSettings;

import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/** The backend stand-in for the sign-in tests, started once per run, and waiting for its answers. */
final class Backend {

    private static ApiServer server;

    static ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(Files.createTempDirectory("api").toFile());
        }
        AppSettings.accessors.setApiServerDomain(server.domain());
        EndpointBuilder.apiServerDomain = server.domain();
        EndpointBuilder.apiSecure = false;
        return server;
    }

    /** The server's answer to a password login, as the app asks for it. */
    static String login(String username, String password) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://" + server().domain() + "/v2/oauth").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("client_id=k&client_secret=s&grant_type=password&scope=upload&extended=1&username=" + username
                + "&password=" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Lets the app run, its requests reaching the server, until the condition holds (or 10 s pass). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
