package com.prirerix.dict.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the maker's update server, run on this machine by whoever runs the app here: it
 * answers every request for version.json with the data file that it was started with (version.json
 * beside this file names the version the app has, version_new.json a newer one), and points
 * ServerConfig at its free port through the "update.port" property.
 */
public class UpdateServer {

    public static HttpServer start(final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().endsWith("/version.json");
                byte[] body = found ? Files.readAllBytes(data.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty("update.port", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
