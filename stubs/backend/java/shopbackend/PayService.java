// A local stand-in, written for this project, for the payment service that the pay SDKs post to
// (https://paycode.payment.example/service/<area>/<action>, pointed at this server by the
// manifest). Each request is a JSON body; each answer is {"resultCode":0,"resultMsg":...,
// "resultData":...} or, refused, a non-zero resultCode with its message and an optional
// "resultCtrl". The actions of each area live in a file of their own and register themselves in
// ACTIONS under "<area>/<action>"; an action not registered is refused. Fields the SDK encrypts
// with its DES transport key (EncryptTool) are read with that key (plain); one sent in the clear
// is refused.
package shopbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jd.pay.quanotor.util.crypto.DesUtil;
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

    /** The SDK's DES transport key, the one EncryptTool encrypts the sensitive fields with. */
    static final String TRANSPORT_KEY = "DES_KEY_PLACEHOLDER";

    /** The plain text of a field the SDK sends encrypted, null when it is absent or empty. */
    static String plain(JsonObject body, String name) throws Refusal {
        String text = PayCodeActions.text(body, name);
        if (text == null || text.isEmpty()) {
            return null;
        }
        String plain = DesUtil.decrypt(text, TRANSPORT_KEY);
        if (plain.equals(text)) {
            throw new Refusal(1, "bad request: " + name + " is not encrypted", null);
        }
        return plain;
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
