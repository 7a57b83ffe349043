package com.valrelin.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the nose-print licence server (com.garvinex.licenseclient.service.LicenseService).
 * The real server can't be had here; this one listens on 127.0.0.1 and always refuses: every
 * request under /authorization/ is answered with a non-zero code, so no licence is ever granted.
 */
public class LicenseServer {
    private final HttpServer server;

    public LicenseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/authorization/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            byte[] body = "{\"code\":403,\"msg\":\"licence refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** the address to give LicenseService.setBaseUrl */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LicenseServer server = new LicenseServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("licence server stand-in at " + server.baseUrl());
    }
}
