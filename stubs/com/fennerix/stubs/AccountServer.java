// Stand-in for the SDK's account server (a game's server that can't be had here): a small HTTP server on this
// machine's loopback, with accounts in memory. Each action is a form POST to /login, /guest_login, /third_login or
// /bind_v2, answered with {"code":1,"uid":…,"passport":…,"sessionid":…,"review":…}; 503 is a wrong password, 404 an
// unknown account or action.
package com.fennerix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer {
    private final HttpServer server;
    /** Accounts as {uid, passport, password}, by "account:" name, "guest:" device id or "third:" third-party id. */
    private final Map<String, String[]> accounts = new HashMap<String, String[]>();

    /** Starts on a free port with the normal accounts given as name, password, name, password, … */
    public AccountServer(String... namesAndPasswords) throws IOException {
        for (int i = 0; i < namesAndPasswords.length; i += 2) {
            accounts.put("account:" + namesAndPasswords[i],
                    new String[] {"" + (accounts.size() + 1), namesAndPasswords[i], namesAndPasswords[i + 1]});
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = new HashMap<String, String>();
                String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
                for (String pair : body == null ? new String[0] : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
                }
                byte[] answer = answer(exchange.getRequestURI().getPath().substring(1), p).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    /** The address to give ProxyConfig.setHost. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String answer(String action, Map<String, String> p) {
        String[] account = null;
        if (action.equals("login")) {
            account = accounts.get("account:" + p.get("account"));
            if (account != null && !account[2].equals(p.get("password"))) {
                return "{\"code\":503}";
            }
        } else if (action.equals("guest_login")) {
            account = find("guest:" + p.get("device_id"), "guest");
        } else if (action.equals("third_login")) {
            account = find("third:" + thirdPartyId(p), "user");
        } else if (action.equals("bind_v2")) {
            for (String[] a : accounts.values()) {
                if (a[0].equals(p.get("uid"))) {
                    account = a;
                    accounts.put("third:" + thirdPartyId(p), a);
                    break;
                }
            }
        }
        if (account == null) {
            return "{\"code\":404}";
        }
        Map<String, Object> js = new HashMap<String, Object>();
        js.put("code", 1);
        js.put("uid", account[0]);
        js.put("passport", account[1]);
        js.put("sessionid", UUID.randomUUID().toString());
        js.put("review", 0);
        return new JSONObject(js).toString();
    }

    /** Google's ID token, or Facebook's business id. */
    private static String thirdPartyId(Map<String, String> p) {
        return p.containsKey("IdToken") ? p.get("IdToken") : p.get("business_uid");
    }

    /** The account under key, made on first use. */
    private String[] find(String key, String prefix) {
        String[] account = accounts.get(key);
        if (account == null) {
            String uid = "" + (accounts.size() + 1);
            account = new String[] {uid, prefix + uid, ""};
            accounts.put(key, account);
        }
        return account;
    }
}
