// Stand-in for the app's MTOP gateway backend (the Alibaba Health search servers behind RemoteBusiness):
// a small HTTP server on 127.0.0.1 that answers POST /<API_NAME> with the file <folder>/<API_NAME>.json, the
// whole MTOP answer ({"ret":["SUCCESS::..."],"data":{...}}, or a failed ret). It does no searching.
// Start: java ... com.taobao.ecoupon.network.GatewayStandIn stubs/gateway 8123
// and point the app at it with -Dalijk.gateway.url=http://127.0.0.1:8123 (-Dalijk.gateway.data=stubs/gateway
// for the config centre's orange.properties).
package com.taobao.ecoupon.network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GatewayStandIn {
    private static final String NOT_FOUND = "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::API不存在\"],\"data\":{}}";

    private final File mFolder;
    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    private GatewayStandIn(File folder, HttpServer server) {
        mFolder = folder;
        mServer = server;
    }

    /** port 0: a free port */
    public static GatewayStandIn start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final GatewayStandIn gateway = new GatewayStandIn(folder, server);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                gateway.answer(exchange);
            }
        });
        server.start();
        return gateway;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(1);
        mRequests.add(read(exchange.getRequestBody()));
        File file = new File(mFolder, api + ".json");
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : NOT_FOUND.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** the request bodies received so far (JSON with API_NAME, VERSION and the in-data's fields), oldest first */
    public List<String> getRequests() {
        return new ArrayList<String>(mRequests);
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GatewayStandIn gateway = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8123);
        System.out.println("Gateway stand-in serving " + args[0] + " at " + gateway.getUrl());
    }
}
