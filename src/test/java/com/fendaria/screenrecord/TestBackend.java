package com.fendaria.screenrecord;

import android.content.Context;

import com.fendaria.screenrecord.models.User;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;

/**
 * The backend stand-in for the tests, started in-process on a free port of 127.0.0.1 once per
 * JVM (some app classes keep their Retrofit client in static fields), its state taken again from
 * the data file for each test.
 */
public final class TestBackend {

    public static final Path DATA = Paths.get("stubs/backend-data.json");
    private static BackendServer server;

    public static synchronized BackendServer start(Path dataFile) throws IOException {
        if (server == null) {
            server = BackendServer.start(0, dataFile);
        } else {
            server.reset(dataFile);
        }
        System.setProperty("fendaria.api.url", server.baseUrl());
        return server;
    }

    public static BackendServer start() throws IOException {
        return start(DATA);
    }

    /** The session LoginActivity leaves for a user of the data file, and the device type HubActivity stores. */
    public static void logIn(Context context, String token, String login, String password) {
        SessionUserManager.saveUser(context, new User(token, login, password, true));
        SessionUserManager.setUserLogged(context, true);
        SessionUserManager.setUuid(context, true);
        SessionUserManager.setDeviceType(context);
    }
}
