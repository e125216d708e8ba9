package com.bin.common.config;

import com.bin.data.annotation.Endpoint;

public class Config {
    /**
     * Both flags compare fixed strings, so each one is always false.
     */
    public static final boolean isDebug = "release".equals("debug");
    public static final boolean isNotRelease = !"release".equals("release");

    static {
        // Runs once, when the Config class is first initialised. The system property
        // whisper.baseUrl, when set, points the app at another server.
        Endpoint.baseUrl = System.getProperty("whisper.baseUrl", "http://www.service.example");
    }
}
