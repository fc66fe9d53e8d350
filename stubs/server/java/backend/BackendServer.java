// Stand-in for the app's backend server: a small working replacement of the APPApi paths, run on 127.0.0.1.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final String TX = "transaction_id amount transaction_type transaction_note transfer_note amount_status insert_date tx_request_number";
    static final String WD = "request_number request_amount request_status payment_method remark insert_date ac_number paytm_number google_pay_number phone_pay_number payment_receipt";
    static final String PAY = "bank_detail_id bank_name paytm_number google_pay_number phone_pay_number branch_address ac_holder_name ac_number ifsc_code";
    static final String[] UPI = {"", "paytm_number paytm_no", "google_pay_number google_pay_no", "phone_pay_number phon_pay_no"};

    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject db;
    private final Path uploads;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    private BackendServer(int port) throws IOException {
        db = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("backend.data", "stubs/server/data.json")), UTF_8)).getAsJsonObject();
        uploads = Files.createTempDirectory("backend-uploads");
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public String baseUrl() { return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    /** A copy of the user record of that mobile (wallet in "wallet_balance"), or null. */
    public synchronized JsonObject user(String mobile) { JsonObject u = find("users", "mobile", mobile); return u == null ? null : u.deepCopy(); }

    /** A copy of a record list: users, transactions, bids, wins, withdraws, fund_requests, payment_details, enquiries. */
    public synchronized JsonArray table(String name) { return t(name).deepCopy(); }

    /** The last OTP issued for that mobile and not yet used, or null. */
    public synchronized String otp(String mobile) { return otps.get(mobile); }

    private void routes() {
        on("api-check-mobile", q -> issue(s(q, "mobile"), false));
        on("api-forget-check-mobile", q -> issue(s(q, "mobile"), true));
        on("api-resend-otp", q -> {
            String m = s(q, "mobile");
            need(otps.containsKey(m), "Please request an OTP first");
            return issue(m, find("users", "mobile", m) != null);
        });
        on("api-user-registration", q -> {
            String m = s(q, "mobile");
            need(find("users", "mobile", m) == null, "Mobile number already registered");
            need(!s(q, "name").isEmpty() && !s(q, "password").isEmpty(), "Please fill all fields");
            need(s(q, "security_pin").matches("\\d{4}"), "M-Pin must be 4 digits long");
            verify(m, s(q, "otp"));
            JsonObject u = add("users", "user_id", id(), "user_name", s(q, "name"), "email", s(q, "email"), "mobile", m, "password", s(q, "password"),
                    "security_pin", s(q, "security_pin"), "wallet_balance", "0", "notification_status", "1");
            return merge(ok("Registration successful"), pick(u, "user_id user_name email mobile security_pin"));
        });
        on("api-user-login", q -> {
            JsonObject u = find("users", "mobile", s(q, "mobile"));
            need(u != null && s(u, "password").equals(s(q, "password")), "Invalid mobile number or password");
            return merge(ok("Login successful", "mobile_no", s(o("contact"), "whatsapp_no")), pick(u, "user_id user_name email mobile security_pin notification_status"));
        });
        on("api-forgot-password", q -> {
            JsonObject u = find("users", "mobile", s(q, "mobile"));
            need(u != null, "Mobile number is not registered");
            need(!s(q, "password").isEmpty(), "Please enter a new password");
            verify(s(q, "mobile"), s(q, "otp"));
            u.addProperty("password", s(q, "password"));
            return ok("Password changed successfully");
        });
        on("api-change-password", q -> {
            JsonObject u = me(q);
            need(s(u, "password").equals(s(q, "old_pass")), "Old password is incorrect");
            need(!s(q, "new_pass").isEmpty(), "Please enter a new password");
            u.addProperty("password", s(q, "new_pass"));
            return ok("Password changed successfully");
        });
        on("api-get-profile", q -> ok("Profile", "profile", arr(pick(me(q), "user_name email mobile wallet_balance"))));
        on("api-profile-update", q -> {
            JsonObject u = me(q);
            need(!s(q, "user_name").isEmpty() && s(q, "email").contains("@"), "Please enter a valid name and email");
            u.addProperty("user_name", s(q, "user_name"));
            u.addProperty("email", s(q, "email"));
            return ok("Profile updated successfully");
        });

        on("api-get-dashboard-data", q -> merge(ok("Success", "wallet_amt", s(me(q), "wallet_balance"), "mobile_no", s(o("contact"), "whatsapp_no"),
                "result", markets("main")), o("dashboard")));
        on("api-get-slider-images", q -> ok("Success", "sliderdata", t("sliders")));
        on("api-get-notice", q -> ok("Success", "notices", t("notices"), "mobile_no", s(o("contact"), "whatsapp_no")));
        on("api-get-notification", q -> ok("Success", "notices", t("notifications")));
        on("api-how-to-play", q -> ok("Success", "content", t("how_to_play")));
        on("api-get-contact-details", q -> merge(ok("Success"), o("contact")));
        on("api-game-rates", q -> ok("Success", "game_rates", arr(o("rates").getAsJsonObject("main"))));
        on("api-starline-game-rates", q -> ok("Success", "game_rates", arr(o("rates").getAsJsonObject("starline"))));
        on("api-admin-bank-details", q -> ok("Success", "bank_details", arr(o("admin_bank"))));

        String[][] kinds = {{"main", "", "single_digit jodi_digit single_pana double_pana triple_pana half_sangam full_sangam"},
                {"starline", "starline-", "single_digit single_pana double_pana triple_pana"},
                {"galidisswar", "galidisswar-", "left_digit right_digit jodi_digit"}};
        for (String[] k : kinds) {
            on("api-" + k[1] + "submit-bid", q -> bid(q, k[0], k[2]));
            on("api-" + k[1] + "bid-history-data", q -> list(rows("bids", s(me(q), "user_id"), k[0], "bid_id game_name game_type session digits points bid_date"), "bid_data", "No bid history found"));
            on("api-" + k[1] + "wining-history-data", q -> list(rows("wins", s(me(q), "user_id"), k[0], "transaction_note tx_request_number amount wining_date"), "win_data", "No win history found"));
            if (k[1].isEmpty()) continue;
            on("api-" + k[1] + "game", q -> ok("Success", "web_" + (k[0].equals("starline") ? "starline" : "gali_disswar") + "_chart_url",
                    s(o("charts"), k[0]), "result", markets(k[0])));
            on("api-check-" + k[1] + "game-status", q -> {
                JsonObject m = market(k[0], s(q, "game_id"));
                if (m == null) return no("Game not found", "game_status", "0");
                return open(m) ? ok("Game is open for betting", "game_status", "1") : no("Betting is closed for this game", "game_status", "0");
            });
        }

        on("api-wallet-transaction-history", q -> {
            JsonArray all = rows("transactions", s(me(q), "user_id"), null, TX), in = new JsonArray(), out = new JsonArray();
            for (JsonElement e : all) (s(e.getAsJsonObject(), "transaction_type").equals("1") ? in : out).add(e);
            return all.size() == 0 ? no("No transaction history found") : ok("Success", "transaction_history", all, "in_history", in, "out_history", out);
        });
        on("api-check-user-for-transfer-amt", q -> ok("Transfer to " + s(receiver(q, me(q)), "user_name")));
        on("api-user-transfer-wallet-balance", q -> {
            JsonObject u = me(q), r = receiver(q, u);
            need(s(u, "security_pin").equals(s(q, "security_pin")), "Invalid M-Pin");
            need(flag("transfer_point_status"), "Point transfer is disabled");
            int p = points(s(q, "amount"));
            move(u, -p, "Transferred to " + s(r, "user_name") + " (" + s(r, "mobile") + ")", s(q, "transfer_note"));
            move(r, p, "Received from " + s(u, "user_name") + " (" + s(u, "mobile") + ")", s(q, "transfer_note"));
            return ok(p + " points transferred to " + s(r, "user_name"));
        });
        on("api-user-withdraw-fund-request", q -> {
            JsonObject u = me(q);
            need(s(u, "security_pin").equals(s(q, "security_pin")), "Invalid M-Pin");
            need(flag("withdraw_status"), "Withdrawals are closed now");
            need(s(q, "payment_method").matches("[1-4]"), "Please choose a payment method");
            int p = points(s(q, "request_amount"));
            String min = db.has("min_withdraw") ? s(db, "min_withdraw") : "0";
            need(p >= Integer.parseInt(min), "Minimum withdraw is " + min + " points");
            String n = "WD" + id();
            move(u, -p, "Withdraw request " + n, "");
            JsonObject d = find("payment_details", "user_id", s(u, "user_id"));
            merge(add("withdraws", "request_number", n, "user_id", s(u, "user_id"), "request_amount", p, "request_status", "0", "payment_method", s(q, "payment_method"),
                    "remark", "", "insert_date", now(), "payment_receipt", ""), pick(d == null ? new JsonObject() : d, "ac_number paytm_number google_pay_number phone_pay_number"));
            return ok("Withdraw request submitted");
        });
        on("api-user-withdraw-transaction-history", q -> list(rows("withdraws", s(me(q), "user_id"), null, WD), "withdrawdata", "No withdraw request found"));

        on("api-add-user-upi-details", q -> {
            JsonObject u = me(q);
            need(s(q, "upi_type").matches("[1-3]"), "Invalid UPI type");
            String[] f = UPI[Integer.parseInt(s(q, "upi_type"))].split(" ");
            need(s(q, f[1]).matches("\\d{10}"), "Please enter a valid 10 digit number");
            details(s(u, "user_id")).addProperty(f[0], s(q, f[1]));
            return ok("UPI details saved successfully");
        });
        on("api-add-user-bank-details", q -> {
            JsonObject d = details(s(me(q), "user_id"));
            String keys = "bank_name branch_address ac_holder_name ac_number ifsc_code";
            for (String k : keys.split(" ")) need(!s(q, k).isEmpty(), "Please fill all bank details");
            merge(d, pick(q, keys));
            return ok("Bank details saved successfully");
        });
        on("api-get-user-payment-details", q -> {
            JsonObject d = find("payment_details", "user_id", s(me(q), "user_id"));
            return ok("Success", "payment_details", d == null ? new JsonArray() : arr(pick(d, PAY)));
        });
        on("api-submit-contact-us", q -> {
            JsonObject u = me(q);
            need(!s(q, "enquiry").isEmpty(), "Please enter your enquiry");
            add("enquiries", "enquiry_id", id(), "user_id", s(u, "user_id"), "user_name", s(q, "user_name"), "mobile", s(q, "mobile"), "email", s(q, "email"),
                    "enquiry", s(q, "enquiry"), "insert_date", now());
            return ok("Your enquiry has been submitted");
        });

        on("api-add-money-via-upi", q -> {
            int p = points(s(q, "amount"));
            move(me(q), p, "Points added via UPI: " + s(q, "txn_id"), "");
            return ok(p + " points added to your wallet");
        });
        on("api-fund-request-add", q -> {
            JsonObject u = me(q), lim = o("deposit");
            int p = points(s(q, "request_amount")), min = Integer.parseInt(s(lim, "min_amt")), max = Integer.parseInt(s(lim, "max_amt"));
            need(p >= min && p <= max, "minimum point " + min + " and Maximum point " + max);
            String id = id();
            add("fund_requests", "fund_request_id", id, "user_id", s(u, "user_id"), "request_amount", p, "request_number", "FR" + id, "request_status", "0",
                    "insert_date", now(), "payment_receipt", "");
            return ok("Fund request submitted");
        });
        on("api-last-fund-request-detail", q -> {
            JsonArray a = rows("fund_requests", s(me(q), "user_id"), null, "fund_request_id request_amount request_number request_status insert_date");
            JsonObject r = a.size() == 0 ? no("No fund request found") : ok("Success", "last_req_detail", arr(a.get(0)));
            return merge(r, pick(o("deposit"), "min_amt max_amt"));
        });
        on("api-fund-payment-slip-upload", q -> {
            JsonObject f = find("fund_requests", "fund_request_id", s(q, "fund_request_id"));
            need(f != null, "Fund request not found");
            need(!s(q, "payment_slip").isEmpty(), "Please choose a payment slip");
            String name = id() + "_" + s(q, "payment_slip_name").replaceAll("[^A-Za-z0-9._-]", "_");
            try {
                Files.write(uploads.resolve(name), s(q, "payment_slip").getBytes(ISO_8859_1));
            } catch (IOException e) {
                throw new Fail("Upload failed");
            }
            f.addProperty("payment_receipt", baseUrl() + "uploads/file/" + name);
            return ok("Payment slip uploaded successfully");
        });
    }

    private JsonObject bid(JsonObject q, String kind, String types) {
        JsonObject u = me(q), m = market(kind, s(q, "game_id"));
        String type = s(q, "game_type"), digits = s(q, "digits"), session = kind.equals("main") ? s(q, "session") : "";
        need(flag("betting_status"), "Betting is closed");
        need(m != null, "Game not found");
        need((" " + types + " ").contains(" " + type + " "), "Invalid game type");
        need(fits(type, digits), "Invalid digits for " + type.replace('_', ' '));
        need(open(m), "Market is closed for today");
        if (kind.equals("main")) {
            need(session.equals("open") || session.equals("close"), "Please choose a session");
            need(session.equals("close") || s(m, "open_result").isEmpty(), "Open session is closed");
        }
        int p = points(s(q, "points"));
        move(u, -p, "Bid " + s(m, "game_name") + " " + type + " " + digits, "");
        add("bids", "bid_id", id(), "user_id", s(u, "user_id"), "kind", kind, "game_id", s(m, "game_id"), "game_name", s(m, "game_name"), "game_type", type,
                "session", session, "digits", digits, "points", p, "bid_date", now());
        return ok("Bid placed successfully", "wallet_amt", s(u, "wallet_balance"));
    }

    static boolean fits(String type, String d) {
        switch (type) {
            case "single_digit": case "left_digit": case "right_digit": return d.matches("\\d");
            case "jodi_digit": return d.matches("\\d\\d");
            case "single_pana": return pana(d, 3);
            case "double_pana": return pana(d, 2);
            case "triple_pana": return pana(d, 1);
            case "half_sangam": return d.matches("\\d-\\d{3}");
            case "full_sangam": return d.matches("\\d{3}-\\d{3}");
            default: return false;
        }
    }

    static boolean pana(String d, int distinct) { return d.matches("\\d{3}") && d.chars().distinct().count() == distinct; }

    private JsonObject issue(String mobile, boolean registered) {
        need(mobile.matches("\\d{10}"), "Please enter a valid mobile number");
        need((find("users", "mobile", mobile) != null) == registered, registered ? "Mobile number is not registered" : "Mobile number already registered");
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        System.out.println("SMS to " + mobile + ": OTP " + otp); // the SMS stand-in; never in the reply
        return ok("OTP sent to your mobile number");
    }

    /** The OTP is checked here, not on the phone; it is used up once it matches. */
    private void verify(String mobile, String otp) {
        need(otps.containsKey(mobile), "Please verify your mobile number first");
        need(otps.get(mobile).equals(otp), "OTP Not Matched");
        otps.remove(mobile);
    }

    private JsonObject receiver(JsonObject q, JsonObject u) {
        JsonObject r = find("users", "mobile", s(q, "mobile_no"));
        need(r != null, "No user is registered with this mobile number");
        need(r != u, "You cannot transfer points to yourself");
        return r;
    }

    /** Credits (amount > 0) or debits the wallet and records the statement entry. */
    private void move(JsonObject u, int amount, String note, String transferNote) {
        int balance = Integer.parseInt(s(u, "wallet_balance"));
        need(balance + amount >= 0, "Insufficient wallet balance");
        u.addProperty("wallet_balance", String.valueOf(balance + amount));
        String id = id(), type = amount > 0 ? "1" : "2";
        add("transactions", "transaction_id", id, "user_id", s(u, "user_id"), "amount", Math.abs(amount), "transaction_type", type, "amount_status", type,
                "transaction_note", note, "transfer_note", transferNote, "insert_date", now(), "tx_request_number", "TX" + id);
    }

    static int points(String v) {
        need(v.matches("\\d{1,7}") && Integer.parseInt(v) > 0, "Please enter valid points");
        return Integer.parseInt(v);
    }

    private JsonObject details(String userId) {
        JsonObject d = find("payment_details", "user_id", userId);
        return d != null ? d : add("payment_details", "bank_detail_id", id(), "user_id", userId);
    }

    private JsonArray markets(String kind) {
        JsonArray a = new JsonArray();
        for (JsonElement e : o("markets").getAsJsonArray(kind)) {
            JsonObject m = e.getAsJsonObject(), r = pick(m, "game_id game_name game_name_hindi open_time close_time msg_status open_result close_result web_chart_url");
            r.addProperty("msg", open(m) ? "Market is running" : "Closed for today");
            a.add(r);
        }
        return a;
    }

    private JsonObject market(String kind, String id) {
        for (JsonElement e : o("markets").getAsJsonArray(kind)) if (s(e.getAsJsonObject(), "game_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static boolean open(JsonObject m) { return "1".equals(s(m, "msg_status")); }

    private boolean flag(String name) { return "1".equals(s(o("dashboard"), name)); }

    private JsonObject me(JsonObject q) {
        JsonObject u = find("users", "user_id", s(q, "user_id"));
        need(u != null, "User not found");
        return u;
    }

    /** The user's rows of a table, newest first, each with just the given fields. */
    private JsonArray rows(String table, String userId, String kind, String keys) {
        JsonArray out = new JsonArray(), a = t(table);
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject r = a.get(i).getAsJsonObject();
            if (s(r, "user_id").equals(userId) && (kind == null || s(r, "kind").equals(kind))) out.add(pick(r, keys));
        }
        return out;
    }

    static JsonObject list(JsonArray a, String field, String empty) { return a.size() == 0 ? no(empty) : ok("Success", field, a); }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : t(table)) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject add(String table, Object... kv) {
        JsonObject r = put(new JsonObject(), kv);
        t(table).add(r);
        return r;
    }

    private JsonArray t(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private JsonObject o(String name) { return db.getAsJsonObject(name); }

    private String id() { return String.valueOf(++seq); }

    static String now() { return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH).format(new Date()); }

    static void need(boolean condition, String msg) { if (!condition) throw new Fail(msg); }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject pick(JsonObject o, String keys) {
        JsonObject r = new JsonObject();
        for (String k : keys.split(" ")) r.addProperty(k, s(o, k));
        return r;
    }

    static JsonArray arr(JsonElement e) { JsonArray a = new JsonArray(); a.add(e); return a; }

    static JsonObject merge(JsonObject a, JsonObject b) { b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue())); return a; }

    static JsonObject put(JsonObject r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) r.add((String) kv[i], (JsonElement) kv[i + 1]);
            else r.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return r;
    }

    static JsonObject ok(String msg, Object... kv) { return put(put(new JsonObject(), "status", "true", "msg", msg), kv); }

    static JsonObject no(String msg, Object... kv) { return put(put(new JsonObject(), "status", "false", "msg", msg), kv); }

    private void on(String path, Function<JsonObject, JsonObject> handler) { routes.put(path, handler); }

    private synchronized JsonObject call(Function<JsonObject, JsonObject> handler, JsonObject q) {
        try {
            need(s(db, "app_key").equals(s(q, "app_key")), "Invalid app key");
            return handler.apply(q);
        } catch (Fail f) {
            return no(f.getMessage());
        }
    }

    private void serve(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8", path = x.getRequestURI().getPath().substring(1);
        byte[] out;
        try {
            byte[] in = x.getRequestBody().readAllBytes();
            Function<JsonObject, JsonObject> handler = routes.get(path);
            String file = path.startsWith("uploads/file/") ? path.substring(13) : "";
            if (file.matches("\\w[\\w.-]*") && Files.isRegularFile(uploads.resolve(file))) {
                out = Files.readAllBytes(uploads.resolve(file));
                type = Files.probeContentType(uploads.resolve(file));
                if (type == null) type = "application/octet-stream";
            } else if (handler == null) {
                code = 404;
                out = no("Not found").toString().getBytes(UTF_8);
            } else {
                String ct = x.getRequestHeaders().getFirst("Content-Type");
                out = call(handler, ct != null && ct.startsWith("multipart/") ? multipart(ct, in) : json(in)).toString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = no("Internal server error").toString().getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** Form parts as fields; a file part's bytes as an ISO-8859-1 string, its file name under NAME_name. */
    static JsonObject multipart(String contentType, byte[] body) {
        JsonObject q = new JsonObject();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, h);
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            q.addProperty(n.group(1), part.substring(h + 4, part.length() - 2));
            if (f.find()) q.addProperty(n.group(1) + "_name", f.group(1));
        }
        return q;
    }
}
