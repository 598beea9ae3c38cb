// Stand-in for DabaNet's backend servers (backend.example, app-server.example, app-host.example,
// pay-service.example, api.example), which do not exist here. It serves the endpoints the app calls over
// HTTPS on 127.0.0.1:443, with the certificate named by javax.net.ssl.keyStore; stubs/hosts points those
// host names at it. Its state starts from seed.json and is changed by the calls. The sign-in and the
// card payment are plain stand-ins: passwords are compared as stored, cards are not charged, and the
// payment service declines every card unless a test calls approvePayments().
package com.example.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private final HttpsServer server;
    private final JSONArray users;
    private final JSONArray transactions;
    private final JSONArray orders;
    private final Map<String, byte[]> images = new HashMap<>();
    private volatile boolean paymentsApproved;

    private BackendServer() throws Exception {
        JSONObject seed = new JSONObject(new String(read(BackendServer.class.getResourceAsStream("seed.json")),
                StandardCharsets.UTF_8));
        users = seed.getJSONArray("users");
        transactions = seed.getJSONArray("transactions");
        orders = seed.getJSONArray("orders");
        for (String name : new String[]{"sara.png", "youssef.png"}) {
            images.put(name, read(BackendServer.class.getResourceAsStream("images/" + name)));
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::handle);
    }

    /** Starts a stand-in with fresh seed state. */
    public static BackendServer start() throws Exception {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    /** For tests only: later card payments are accepted and credited. */
    public void approvePayments() {
        paymentsApproved = true;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JSONObject user(String id) {
        return find(users, "id", id);
    }

    public synchronized JSONObject order(String id) {
        return find(orders, "order_id", id);
    }

    public synchronized JSONArray transactionsOf(String userId) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject transaction = transactions.optJSONObject(i);
            if (transaction.optString("user_id").equals(userId) && !transaction.optBoolean("hidden")) {
                list.put(transaction);
            }
        }
        return list;
    }

    public synchronized byte[] image(String name) {
        return images.get(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if ("application/x-www-form-urlencoded".equals(contentType(exchange))) {
            params.putAll(form(body));
        }
        try {
            if (path.matches("(/app|/payland)?/images/profile/[^/]+")) {
                byte[] image = image(path.substring(path.lastIndexOf('/') + 1));
                exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
                if (image != null) {
                    exchange.getResponseBody().write(image);
                }
                exchange.close();
                return;
            }
            JSONObject response;
            synchronized (this) {
                response = answer(path, params, body);
            }
            if (response == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> params, String body) throws JSONException {
        JSONObject user = find(users, "id", params.get("user_id"));
        switch (path) {
            case "/app/login.php":
                for (int i = 0; i < users.length(); i++) {
                    JSONObject candidate = users.getJSONObject(i);
                    if (candidate.getString("email").equalsIgnoreCase(params.getOrDefault("email", ""))
                            && candidate.getString("password").equals(params.get("password"))) {
                        return success().put("user_id", candidate.getString("id"))
                                .put("name", candidate.getString("name")).put("email", candidate.getString("email"));
                    }
                }
                return error("Wrong email or password");
            case "/app/get_name.php":
                return user == null ? error("User not found") : success().put("name", user.getString("name"));
            case "/app/get_balance.php":
                return user == null ? error("User not found") : success().put("balance", user.getDouble("balance"));
            case "/app/get_profile.php":
                return user == null ? error("User not found") : success().put("profile", user.getString("profile_image"));
            case "/app/get_transactions.php":
                return user == null ? error("User not found")
                        : success().put("transactions", transactionsOf(user.getString("id")));
            case "/app/upload_profile.php": {
                String data = params.get("image_data");
                if (user == null || data == null || data.isEmpty()) {
                    return error("User or image missing");
                }
                String name = "profile_" + user.getString("id") + "_" + System.currentTimeMillis() + ".jpg";
                images.put(name, Base64.getMimeDecoder().decode(data));
                user.put("profile_image", name);
                return success().put("message", "Profile image updated").put("profile", name);
            }
            case "/payland/delete_transaction.php": {
                JSONObject request = new JSONObject(body);
                JSONObject transaction = find(transactions, "id", request.optString("transaction_id"));
                if (transaction == null || transaction.optBoolean("hidden")
                        || !transaction.getString("user_id").equals(request.optString("user_id"))) {
                    return error("المعاملة غير موجودة في قائمتك");
                }
                transaction.put("hidden", true);
                return success();
            }
            case "/payland/process_payment.php": {
                JSONObject request = new JSONObject(body);
                JSONObject payer = find(users, "id", request.optString("idUser"));
                double amount = request.optDouble("amount", 0);
                if (payer == null) {
                    return error("Unknown user");
                }
                if (request.optString("cardNumber").isEmpty()) {
                    return error("Card number missing");
                }
                if (!(amount > 0)) {
                    return error("Amount must be positive");
                }
                if (!paymentsApproved) {
                    return error("Card declined");
                }
                payer.put("balance", payer.getDouble("balance") + amount);
                transactions.put(new JSONObject().put("id", transactions.length() + 1)
                        .put("user_id", payer.getString("id")).put("amount", amount)
                        .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()))
                        .put("type", "received").put("otherPartyName", "تحويل بنكي")
                        .put("profile_image", "transfer.png"));
                return success().put("message", "Payment accepted");
            }
            case "/service/update_order_status.php": {
                JSONObject order = find(orders, "order_id", params.get("order_id"));
                if (order == null) {
                    return new JSONObject().put("success", false).put("error", "Order not found");
                }
                order.put("status", params.get("status"));
                return new JSONObject().put("success", true);
            }
            default:
                return null;
        }
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; value != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("status", "success");
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }

    private static String contentType(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type == null ? "" : type.split(";")[0].trim();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }
}
