package com.valrelin.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the nose-print API (com.valrelin.noseprint.util.HttpClient calls to NoseprintManager.baseUrl).
 * The real server can't be had here; this one listens on 127.0.0.1 and answers plainly: systemConfig/getSystemConfig
 * gives the capture settings (code 0), while the device check (auth/gatherCheck) and the image uploads, which stand
 * behind the licence, are refused with a non-zero code.
 */
public class NoseprintServer {
    private static final String CONFIG = "{\"code\":0,\"data\":{\"cpathUrl\":\"\",\"openTask\":1,\"taskTime\":30,"
            + "\"GATHER_CONFIG\":{\"param\":\"{\\\"commonNumber\\\":15,\\\"quickNumber\\\":10,\\\"confidenceThreshold\\\":0.6,"
            + "\\\"qualityThreshold\\\":0.96,\\\"positiveThreshold\\\":0.40}\"},"
            + "\"ONE_TO_ONE_PIC_NUM\":{\"param\":1},\"ONE_TO_MANY_PIC_NUM\":{\"param\":1}}}";
    private static final String REFUSED = "{\"code\":403,\"msg\":\"licence refused\"}";

    private final HttpServer server;

    public NoseprintServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            String path = exchange.getRequestURI().toString();
            byte[] body = (path.contains("systemConfig/getSystemConfig") ? CONFIG : REFUSED).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** the address to give NoseprintManager.baseUrl */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/np-app/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NoseprintServer server = new NoseprintServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("nose-print API stand-in at " + server.baseUrl());
    }
}
