package com.qd.smreader;

import java.io.IOException;

import server.ContentServer;

/** Starts the content server stand-in once and points the app (and the downloader stand-in) at it. */
public final class TestServer {

    private static ContentServer server;

    private TestServer() {
    }

    public static synchronized String start() throws IOException {
        // The server starts once per test JVM. Port 0 lets the system pick a free port.
        if (server == null) {
            server = ContentServer.start(0);
            System.setProperty("ximalaya.api", server.getBaseUrl() + "/xmly");
        }
        // This is set on every call, so each test starts with the app pointed at the server.
        UrlConstants.setBaseUrl(server.getBaseUrl());
        return server.getBaseUrl();
    }
}
