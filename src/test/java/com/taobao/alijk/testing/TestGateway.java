package com.taobao.alijk.testing;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.ecoupon.network.GatewayStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The gateway stand-in on a free port of this machine, serving answers that a test writes. */
public class TestGateway {
    public final File folder;
    private final GatewayStandIn mServer;

    public TestGateway() throws IOException {
        // A new temporary folder for each instance, so answers written by one test are not served
        // to another.
        folder = Files.createTempDirectory("gateway").toFile();
        mServer = GatewayStandIn.start(folder, 0);
        // System properties are global to the JVM, so the gateway created last is the one in use.
        System.setProperty("alijk.gateway.url", mServer.getUrl());
        System.setProperty("alijk.gateway.data", folder.getAbsolutePath());
    }

    /** Serves a successful answer whose data is the given JSON. */
    public TestGateway answer(String api, String dataJson) throws IOException {
        // Written to "<api>.json" with ret in the form code::message, here SUCCESS.
        return write(api + ".json", "{\"ret\":[\"SUCCESS::调用成功\"],\"data\":" + dataJson + "}");
    }

    /** Serves a failed answer. */
    public TestGateway error(String api, String code, String message) throws IOException {
        // A failed answer carries an empty data object.
        return write(api + ".json", "{\"ret\":[\"" + code + "::" + message + "\"],\"data\":{}}");
    }

    /** Sets the config centre's values (group.key=value lines). */
    public TestGateway config(String lines) throws IOException {
        return write("orange.properties", lines);
    }

    private TestGateway write(String name, String content) throws IOException {
        // Overwrites the file, so a later answer for the same API replaces the earlier one.
        Files.write(new File(folder, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The request bodies received so far, oldest first. */
    public List<String> getRequests() {
        return mServer.getRequests();
    }

    /** The bodies of the requests to one API, oldest first. */
    public List<String> getRequests(String api) {
        List<String> requests = new ArrayList<String>();
        for (String body : getRequests()) {
            // Matches the quoted API name anywhere in the body, so a body that quotes it as a
            // value also counts.
            if (body.contains("\"" + api + "\"")) {
                requests.add(body);
            }
        }
        return requests;
    }

    /** The last request to the API (to any API when null), as JSON. */
    public JsonObject lastRequest(String api) {
        List<String> requests = api == null ? getRequests() : getRequests(api);
        // Throws if no matching request has been received.
        return JsonParser.parseString(requests.get(requests.size() - 1)).getAsJsonObject();
    }

    public void stop() {
        mServer.stop();
    }
}
