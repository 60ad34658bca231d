package com.prirerix.dict.server;

import com.prirerix.pudding.setting.Setting;

import java.util.Locale;

/**
 * The update server in use (Setting's server address: 0 the release server, 1 the test server).
 * Both run on this machine, at the port that the "update.port" property names.
 */
public class ServerConfig {

    private static final String[] ADDRESSES = {"http://localhost:%d/", "http://localhost:%d/test/"};

    public static String getAddress() {
        int port = Integer.getInteger("update.port", 8080);
        return String.format(Locale.US, ADDRESSES[Setting.instance().getServerAddress()], port);
    }
}
