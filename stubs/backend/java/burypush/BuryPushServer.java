// A local stand-in, written for this project, for two servers the app's SDKs post to, on plain
// HTTP 127.0.0.1:8446 (manifest meta-data "ag.bury.example" and JDPUSH_SERVER point there):
// - the bury collector: com.branorio.bury posts a batch of stored events to /rest/data/events
//   (EventParam: account, eventList) and a single report to /rest/data/event (BuryParam whose
//   "data" is an EventParam as text). Every event received is kept, with the batch's account.
//   The pay SDK's reports (com.branorio.common.bury) come to /rest/data/jdpay, one event each
//   (buryEventParam, kept with "device" = buryDeviceParam). The answer is
//   {"resultCode":0,"resultMsg":"success"}; a report without events gets resultCode 1.
// - the push server: com.weltetia.jdpush_new posts JSON commands to /jdpush/cmd/<id>, each with
//   appId, deviceToken and packageName. 2102 registers the device token (needs appSecret) and
//   answers it back; 2104 keeps the client id of a channel; 2108 binds the pin to the device and
//   2110 unbinds it (only a registered device, only the device the pin is bound to); 2112/2122
//   (how a message was opened) are counted. A refused command answers HTTP 400 with
//   {"code":1,"msg":...}.
package burypush;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

public class BuryPushServer {

    public static final int PORT = 8446;

    private static HttpServer server;

    /** Every bury event received, oldest first: the event as sent plus "account" of its report. */
    static final List<JsonObject> EVENTS = new ArrayList<JsonObject>();
    /** Registered device tokens, with the app id each registered for. */
    static final Map<String, String> DEVICES = new HashMap<String, String>();
    /** Per device token, the client id a channel gave it. */
    static final Map<String, String> CLIENT_IDS = new HashMap<String, String>();
    /** Per pin, the device token it is bound to. */
    static final Map<String, String> BOUND = new HashMap<String, String>();
    static int opened;

    /** Starts the server unless it runs; waits (up to 5 minutes) while another run holds the port. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = LocalServer.bind(HttpServer.create(), PORT);
            server.createContext("/rest/data/", new Collector());
            server.createContext("/jdpush/cmd/", new Push());
            LocalServer.startAsDaemon(server);
        } catch (Exception e) {
            throw new IllegalStateException("bury/push server could not start", e);
        }
    }

    /** Takes the server down (a collector that cannot be reached); start() brings it back. */
    public static void stop() {
        // Stopped outside the lock: HttpServer.stop waits for a request being handled, and the
        // handlers take this lock.
        HttpServer running;
        synchronized (BuryPushServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public static synchronized List<JsonObject> events() {
        return new ArrayList<JsonObject>(EVENTS);
    }

    public static synchronized boolean registered(String deviceToken) {
        return DEVICES.containsKey(deviceToken);
    }

    /** The device token the pin is bound to, or null. */
    public static synchronized String boundDevice(String pin) {
        return BOUND.get(pin);
    }

    static class Collector implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String action = exchange.getRequestURI().getPath().substring("/rest/data/".length());
            JsonObject body = read(exchange);
            JsonObject report = null;
            if ("events".equals(action)) {
                report = body;
            } else if ("event".equals(action) && body.has("data")) {
                report = new JsonParser().parse(body.get("data").getAsString()).getAsJsonObject();
            } else if ("jdpay".equals(action) && body.has("buryEventParam")) {
                report = new JsonObject();
                report.add("eventList", new JsonArray());
                report.getAsJsonArray("eventList").add(body.get("buryEventParam"));
                report.add("device", body.get("buryDeviceParam"));
            }
            if (report == null) {
                answer(exchange, 404, "{\"resultCode\":1,\"resultMsg\":\"unknown report\"}");
                return;
            }
            JsonArray list = report.has("eventList") ? report.getAsJsonArray("eventList") : new JsonArray();
            if (list.size() == 0) {
                answer(exchange, 200, "{\"resultCode\":1,\"resultMsg\":\"no events\"}");
                return;
            }
            synchronized (BuryPushServer.class) {
                for (JsonElement event : list) {
                    JsonObject kept = event.getAsJsonObject().deepCopy();
                    for (String key : new String[]{"account", "device"}) {
                        if (report.has(key)) {
                            kept.add(key, report.get(key));
                        }
                    }
                    EVENTS.add(kept);
                }
            }
            answer(exchange, 200, "{\"resultCode\":0,\"resultMsg\":\"success\"}");
        }
    }

    static class Push implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String cmd = exchange.getRequestURI().getPath().substring("/jdpush/cmd/".length());
            JsonObject body = read(exchange);
            String token = text(body, "deviceToken");
            String pin = text(body, "pin");
            String refusal = null;
            JsonObject reply = new JsonObject();
            synchronized (BuryPushServer.class) {
                if (token.isEmpty() || text(body, "appId").isEmpty()) {
                    refusal = "appId and deviceToken are required";
                } else if ("2102".equals(cmd)) {
                    if (text(body, "appSecret").isEmpty()) {
                        refusal = "appSecret is required";
                    } else {
                        DEVICES.put(token, text(body, "appId"));
                        reply.addProperty("deviceToken", token);
                    }
                } else if (!DEVICES.containsKey(token)) {
                    refusal = "device not registered";
                } else if ("2104".equals(cmd)) {
                    CLIENT_IDS.put(token, text(body, "clientId"));
                } else if ("2108".equals(cmd) || "2110".equals(cmd)) {
                    if (pin.isEmpty()) {
                        refusal = "pin is required";
                    } else if ("2108".equals(cmd)) {
                        BOUND.put(pin, token);
                    } else if (!token.equals(BOUND.get(pin))) {
                        refusal = "pin not bound to this device";
                    } else {
                        BOUND.remove(pin);
                    }
                } else if ("2112".equals(cmd) || "2122".equals(cmd)) {
                    opened++;
                } else {
                    answer(exchange, 404, "{\"code\":1,\"msg\":\"unknown command\"}");
                    return;
                }
            }
            reply.addProperty("code", refusal == null ? 0 : 1);
            reply.addProperty("msg", refusal == null ? "ok" : refusal);
            answer(exchange, refusal == null ? 200 : 400, reply.toString());
        }
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        try {
            JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), "UTF-8"));
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        LocalServer.answer(exchange, status, "application/json; charset=UTF-8", json);
    }
}
