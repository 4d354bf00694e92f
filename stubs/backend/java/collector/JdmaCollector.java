// A local stand-in, written for this project, for the analytics SDK's collector servers
// (com.weltetia.jdma): plain HTTP on 127.0.0.1:8444, which the manifest's JDMA_REPORT_HOST and
// JDMA_STRATEGY_HOST name. POST /log/sdk takes a report {site_id, guid, ..., "data":[record, ...]}
// and keeps every record (its typ "pv", "cl" or "mg", page_name, event_id, ...), answering
// {"c":"0"}; POST /log/strategy (form fields os, item, v) answers the reporting strategy: how many
// seconds between two report loops and how many records a loop sends, per network type. The
// collector can be stopped and started again, as a real one may be unreachable for a while.
package collector;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import localserver.LocalServer;

public class JdmaCollector {

    public static final int PORT = 8444;

    private static HttpServer server;
    private static final List<JsonObject> RECORDS = new ArrayList<JsonObject>();
    /** Seconds between two report loops of the SDK, as the strategy tells it. */
    private static long interval = 30;
    private static long batchSize = 20;

    /** Starts the collector, waiting (up to 5 minutes) while another run holds the port; running already: nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer bound = LocalServer.bind(HttpServer.create(), PORT);
            bound.createContext("/log/sdk", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    JsonObject report = new JsonParser().parse(LocalServer.read(exchange.getRequestBody())).getAsJsonObject();
                    synchronized (JdmaCollector.class) {
                        for (JsonElement record : report.getAsJsonArray("data")) {
                            RECORDS.add(record.getAsJsonObject());
                        }
                    }
                    answer(exchange, "{\"c\":\"0\"}");
                }
            });
            bound.createContext("/log/strategy", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    LocalServer.read(exchange.getRequestBody());
                    JsonObject strategy = new JsonObject();
                    strategy.addProperty("c", "0");
                    synchronized (JdmaCollector.class) {
                        for (String net : new String[]{"wifi", "g4", "g3", "g2"}) {
                            strategy.addProperty(net + "Interval", interval);
                            strategy.addProperty(net + "Size", batchSize);
                        }
                    }
                    answer(exchange, strategy.toString());
                }
            });
            bound.setExecutor(Executors.newCachedThreadPool(LocalServer.daemonThreads("jdma-collector")));
            bound.start();
            server = bound;
        } catch (Exception e) {
            throw new IllegalStateException("jdma collector could not start", e);
        }
    }

    /** Takes the collector down: reports fail until start is called again. Kept records stay. */
    public static void stop() {
        // Stopped outside the lock: HttpServer.stop waits for a request being handled, and the
        // handlers take this lock.
        HttpServer running;
        synchronized (JdmaCollector.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** From the next strategy request on, the SDK reports every given number of seconds. */
    public static synchronized void setInterval(long seconds) {
        interval = seconds;
    }

    /** The records received so far whose field has the value, in order of arrival. */
    public static synchronized List<JsonObject> records(String field, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject record : RECORDS) {
            if (record.has(field) && value.equals(record.get(field).getAsString())) {
                found.add(record);
            }
        }
        return found;
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        LocalServer.answer(exchange, 200, "application/json", json);
    }
}
