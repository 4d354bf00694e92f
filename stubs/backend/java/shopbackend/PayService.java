// A local stand-in, written for this project, for the payment service that the pay SDKs post to
// (https://paycode.payment.example/service/<area>/<action>, pointed at this server by the
// manifest). Each request is a JSON body; each answer is {"resultCode":0,"resultMsg":...,
// "resultData":...} or, refused, a non-zero resultCode with its message and an optional
// "resultCtrl". The actions of each area live in a file of their own and register themselves in
// ACTIONS under "<area>/<action>"; an action not registered is refused.
package shopbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.LocalServer;

class PayService implements HttpHandler {

    /** One action of the service: gives the resultData for a request body, or throws Refusal. */
    interface Action {
        JsonElement answer(JsonObject body) throws Refusal;
    }

    /** A refused request: its resultCode, resultMsg and resultCtrl (null for none). */
    static class Refusal extends Exception {
        final int code;
        final JsonElement control;

        Refusal(int code, String msg, JsonElement control) {
            super(msg);
            this.code = code;
            this.control = control;
        }
    }

    static final Map<String, Action> ACTIONS = new ConcurrentHashMap<String, Action>();
    static { PayCodeActions.register(); }
    static { PayCounterActions.register(); }
    static { PayBindCardActions.register(); PayCertActions.register(); }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/service/".length());
        JsonObject reply = new JsonObject();
        try {
            Action action = ACTIONS.get(name);
            if (action == null) {
                throw new Refusal(1, "unknown action " + name, null);
            }
            String text = LocalServer.read(exchange.getRequestBody());
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            reply.addProperty("resultCode", 0);
            reply.addProperty("resultMsg", "success");
            JsonElement data = action.answer(body);
            if (data != null) {
                reply.add("resultData", data);
            }
        } catch (Refusal refusal) {
            reply = new JsonObject();
            reply.addProperty("resultCode", refusal.code);
            reply.addProperty("resultMsg", refusal.getMessage());
            if (refusal.control != null) {
                reply.add("resultCtrl", refusal.control);
            }
        } catch (RuntimeException e) {
            reply = new JsonObject();
            reply.addProperty("resultCode", 1);
            reply.addProperty("resultMsg", "bad request: " + e.getMessage());
        }
        LocalServer.answer(exchange, 200, "application/json; charset=utf-8", reply.toString());
    }
}
