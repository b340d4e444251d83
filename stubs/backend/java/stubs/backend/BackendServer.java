package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend (not reachable here): a small HTTP server on 127.0.0.1 (JDK HttpServer +
 * Gson) answering exactly the calls the app makes under /v1/, plus GET /media/&lt;file&gt; (files generated in
 * code, see Media) and the test-only calls POST /_control/billing {"approve":bool} and GET /_control/state.
 * State lives in memory, seeded from stubs/backend/seed.json with "{base}" replaced by the server's own
 * address; every answer is computed from it.
 * Errors are non-2xx with {"detail": "..."}. Card payments are billing: declined (402) unless a test approves them.
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final double TAX = 0.21, DELIVERY = 4.95, FREE_DELIVERY_FROM = 50;
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final String[] PROFILE = {"first_name", "last_name", "email", "nif", "gender", "phone", "address",
            "city", "province", "postal_code", "delivery_zone", "description", "accept_ads"};

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private JsonObject state;
    private int status;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port);
            String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8);
            b.state = GSON.fromJson(seed.replace("{base}", "http://127.0.0.1:" + b.port()), JsonObject.class);
            b.server.createContext("/", b::handle);
            b.server.setExecutor(b.executor);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo arrancar el backend: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** An error answer: status code and {"detail": message}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    /** An answer: status, content type, body. */
    static class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** One request; g holds the groups of the last route matched by is(). */
    private static class Req {
        final String method, path, auth;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        String[] g;

        Req(HttpExchange ex, String path) throws IOException {
            method = ex.getRequestMethod();
            this.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            auth = ex.getRequestHeaders().getFirst("Authorization");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                String[] p = kv.split("=", 2);
                query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            JsonElement e;
            try {
                e = text.isEmpty() ? null : GSON.fromJson(text, JsonElement.class);
            } catch (RuntimeException x) {
                throw new Fail(400, "JSON mal formado");
            }
            body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        boolean is(String m, String regex) {
            Matcher mt = Pattern.compile("/v1" + regex).matcher(path);
            if (!method.equals(m) || !mt.matches()) return false;
            g = new String[mt.groupCount() + 1];
            for (int i = 0; i <= mt.groupCount(); i++) g[i] = mt.group(i);
            return true;
        }

        String token() {
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            String p = ex.getRequestURI().getPath();
            if (p.startsWith("/media/")) r = Media.serve(p.substring(7));
            else synchronized (this) {
                status = 200;
                JsonElement e = route(new Req(ex, p));
                r = json(status, e);
            }
        } catch (Fail f) {
            r = json(f.code, obj("detail", f.getMessage()));
        } catch (RuntimeException e) {
            r = json(500, obj("detail", "Error interno: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body);
        }
    }

    private static Resp json(int code, JsonElement e) {
        return new Resp(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement created(JsonElement e) {
        status = 201;
        return e;
    }

    // JSON helpers

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String k, double def) {
        String s = str(o, k);
        try {
            return s == null || s.trim().isEmpty() ? def : Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Valor numérico no válido en " + k);
        }
    }

    static boolean bool(JsonObject o, String k) {
        return "true".equalsIgnoreCase(str(o, k)) || "1".equals(str(o, k));
    }

    static JsonObject find(JsonArray a, String k, String v) {
        if (a != null && v != null) for (JsonElement e : a) if (v.equals(str(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }

    static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (!e.isJsonNull() && e.getAsString().equals(v)) return true;
        return false;
    }

    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null || v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray arrOf(JsonElement... es) {
        JsonArray a = new JsonArray();
        for (JsonElement e : es) a.add(e);
        return a;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static JsonObject need(JsonObject o, String msg) {
        if (o == null) throw new Fail(404, msg);
        return o;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"));
    }

    private JsonArray arr(String k) {
        return state.getAsJsonArray(k);
    }

    private JsonObject tokens() {
        return state.getAsJsonObject("tokens");
    }

    private int nextSeq() {
        state.addProperty("seq", state.get("seq").getAsInt() + 1);
        return state.get("seq").getAsInt();
    }

    // users and sessions

    private JsonObject user(Req r) {
        JsonObject t = tokens().getAsJsonObject(r.token());
        return t == null || t.get("expires").getAsLong() < System.currentTimeMillis() ? null : find(arr("users"), "id", str(t, "user"));
    }

    private JsonObject me(Req r) {
        JsonObject u = user(r);
        if (u == null) throw new Fail(401, "Las credenciales de autenticación no se proveyeron o no son válidas.");
        return u;
    }

    private JsonObject self(Req r, String id) {
        JsonObject u = me(r);
        if (!str(u, "id").equals(id)) throw new Fail(403, "No tienes permiso para realizar esta acción.");
        return u;
    }

    private JsonObject platform(String name) {
        return find(arr("platforms"), "name", name);
    }

    private JsonObject plan(String id) {
        return find(arr("plans"), "id", id);
    }

    private static JsonObject planJson(JsonObject plan) {
        return plan == null ? null : without(plan, "platform", "countries");
    }

    private JsonObject userJson(JsonObject u) {
        JsonObject o = without(u, "password", "platform", "cards", "cart", "purchases", "favorites", "last_seen");
        JsonObject country = find(platform(str(u, "platform")).getAsJsonArray("countries"), "id", str(u, "country"));
        if (country != null) o.add("country2", country.deepCopy());
        for (JsonElement e : o.getAsJsonArray("subscriptions"))
            e.getAsJsonObject().add("subscription", planJson(plan(str(e.getAsJsonObject(), "subscription"))));
        for (JsonElement d : o.getAsJsonArray("devices")) d.getAsJsonObject().remove("push_token");
        return o;
    }

    private boolean activeSub(JsonObject u) {
        if (u != null) for (JsonElement e : u.getAsJsonArray("subscriptions"))
            if (LocalDate.now().toString().compareTo(str(e.getAsJsonObject(), "expiration_date")) <= 0) return true;
        return false;
    }

    private static JsonElement age(JsonObject b) {
        String a = str(b, "age");
        if (a == null || a.trim().isEmpty()) return null;
        if (!a.trim().matches("\\d{1,3}")) throw new Fail(400, "La edad no es válida");
        return new JsonPrimitive(Integer.parseInt(a.trim()));
    }

    private JsonObject register(JsonObject b) {
        String username = str(b, "username"), password = str(b, "password"), country = str(b, "country");
        if (username == null || username.trim().isEmpty()) throw new Fail(400, "El nombre de usuario es obligatorio");
        if (password == null || password.length() < 6) throw new Fail(400, "La contraseña debe tener al menos 6 caracteres");
        if (!String.valueOf(str(b, "email")).matches(EMAIL)) throw new Fail(400, "El e-mail no es válido");
        if (find(arr("users"), "username", username) != null) throw new Fail(400, "El nombre de usuario ya existe");
        JsonObject plat = platform(str(b, "platform"));
        if (plat == null) throw new Fail(400, "Plataforma no válida");
        if (country != null && find(plat.getAsJsonArray("countries"), "id", country) == null) throw new Fail(400, "País no válido");
        int id = 0;
        for (JsonElement e : arr("users")) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        JsonObject u = obj("id", id + 1, "platform", str(plat, "name"), "username", username, "password", password,
                "country", country, "age", age(b), "is_active", true);
        for (String k : PROFILE) u.add(k, b.has(k) ? b.get(k) : null);
        for (String k : new String[]{"gender", "nif", "description"}) if (str(u, k) == null) u.addProperty(k, "");
        u.addProperty("accept_ads", bool(b, "accept_ads"));
        for (String k : new String[]{"devices", "subscriptions", "cards", "cart", "purchases", "favorites"}) u.add(k, new JsonArray());
        arr("users").add(u);
        return u;
    }

    private JsonObject login(JsonObject b) {
        JsonObject u = find(arr("users"), "username", str(b, "username"));
        if (u == null || !str(u, "password").equals(str(b, "password"))) throw new Fail(400, "Usuario o contraseña incorrectos");
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiresIn = 86400;
        tokens().add(token, obj("user", u.get("id"), "expires", System.currentTimeMillis() + expiresIn * 1000));
        return obj("access_token", token, "refresh_token", UUID.randomUUID().toString().replace("-", ""), "expires_in", expiresIn, "token_type", "Bearer");
    }

    private void updateUser(JsonObject u, JsonObject b) {
        if (b.has("email") && !String.valueOf(str(b, "email")).matches(EMAIL)) throw new Fail(400, "El e-mail no es válido");
        String country = str(b, "country"), zone = str(b, "delivery_zone");
        if ((country == null || country.isEmpty()) && b.has("country2") && b.get("country2").isJsonObject())
            country = str(b.getAsJsonObject("country2"), "id");
        if (country != null && !country.isEmpty() && find(platform(str(u, "platform")).getAsJsonArray("countries"), "id", country) == null)
            throw new Fail(400, "País no válido");
        if (zone != null && find(arr("zones"), "cod", zone) == null) throw new Fail(400, "Zona de entrega no válida");
        for (String k : PROFILE) if (b.has(k)) u.add(k, b.get(k));
        if (b.has("age")) u.add("age", age(b));
        if (country != null && !country.isEmpty()) u.addProperty("country", country);
        u.addProperty("accept_ads", bool(u, "accept_ads"));
    }

    // catalogue

    /** Premium items are paid when bought (or inside a bought category); others need a subscription on subscription platforms. */
    private boolean paid(JsonObject u, JsonObject item, String kind) {
        if (!bool(item, "is_premium")) return !bool(platform(str(item, "platform")), "is_subscriptions") || activeSub(u);
        if (u == null) return false;
        JsonArray pur = u.getAsJsonArray("purchases");
        if (has(pur, kind + ":" + str(item, "id"))) return true;
        if (kind.equals("content")) for (JsonElement c : arr("categories")) {
            JsonObject cat = c.getAsJsonObject();
            if (has(cat.getAsJsonArray("contents"), str(item, "id")) && has(pur, "category:" + str(cat, "id"))) return true;
        }
        return false;
    }

    private JsonObject categoryJson(JsonObject c, JsonObject u) {
        JsonObject o = without(c, "platform", "parent", "contents");
        JsonArray children = new JsonArray(), items = new JsonArray();
        for (JsonElement e : arr("categories"))
            if (str(c, "id").equals(str(e.getAsJsonObject(), "parent"))) children.add(categoryJson(e.getAsJsonObject(), u));
        for (JsonElement id : c.getAsJsonArray("contents")) items.add(itemJson(content(id.getAsString()), u));
        o.addProperty("is_final", false);
        o.addProperty("is_paid", paid(u, c, "category"));
        o.add("child_categories", children);
        o.add("category_content", items);
        return o;
    }

    /** A content as a ContentCategory list item (is_final true, id = the content's id). */
    private JsonObject itemJson(JsonObject c, JsonObject u) {
        return obj("id", c.get("id"), "name", str(c, "name"), "description", str(c, "description"), "image", str(c, "image"),
                "image_mobile", str(c, "image"), "is_premium", bool(c, "is_premium"), "is_paid", paid(u, c, "content"),
                "is_final", true, "inapppurchase", c.get("inapppurchase"), "child_categories", new JsonArray(), "category_content", new JsonArray());
    }

    private JsonObject content(String id) {
        return need(find(arr("contents"), "id", id), "Contenido no encontrado");
    }

    private JsonObject contentJson(JsonObject c, JsonObject u) {
        JsonObject o = without(c, "platform", "related", "products", "content_resources");
        JsonObject fav = u == null ? null : find(u.getAsJsonArray("favorites"), "content", str(c, "id"));
        JsonArray related = new JsonArray(), products = new JsonArray(), resources = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("related")) related.add(itemJson(content(id.getAsString()), u));
        for (JsonElement id : c.getAsJsonArray("products")) products.add(productJson(product(id.getAsString())));
        // Unpaid contents come without their resources (media URLs): the app then offers the subscription.
        if (paid(u, c, "content")) for (JsonElement e : c.getAsJsonArray("content_resources")) {
            JsonObject res = without(e.getAsJsonObject(), "product_id");
            String pid = str(e.getAsJsonObject(), "product_id");
            if (pid != null) res.add("remote_product", without(product(pid), "children", "stock", "platform"));
            if (!res.has("resource_interactivity")) res.add("resource_interactivity", new JsonArray());
            for (JsonElement i : res.getAsJsonArray("resource_interactivity")) i.getAsJsonObject().add("content", c.get("id"));
            resources.add(res);
        }
        o.addProperty("is_paid", paid(u, c, "content"));
        o.addProperty("is_favorite", fav == null ? 0 : fav.get("id").getAsInt());
        o.add("related_contents", related);
        o.add("content_products", products);
        o.add("content_resources", resources);
        return o;
    }

    // shop

    private JsonObject product(String id) {
        return need(find(arr("products"), "id", id), "Producto no encontrado");
    }

    private static String strip(String html) {
        return html == null ? null : html.replaceAll("<[^>]*>", "").replaceAll("[\\r\\n]", "").trim();
    }

    /** The app's Product, built from a shop product (Api2Cart form) the way Utils.productApi2CartToProduct does. */
    private static JsonObject productJson(JsonObject p) {
        JsonArray features = new JsonArray(), images = p.getAsJsonArray("images");
        for (JsonElement e : p.getAsJsonArray("product_options")) {
            JsonObject op = e.getAsJsonObject();
            if (bool(op, "available")) features.add(obj("id", str(op, "id"), "values", op.get("option_items").deepCopy(), "name", str(op, "name"),
                    "description", strip(str(op, "description")), "type", str(op, "type"), "required", op.get("required")));
        }
        String img = "";
        for (JsonElement e : images)
            if (bool(e.getAsJsonObject(), "avail") && "IMAGE_TYPE_BASE".equals(str(e.getAsJsonObject(), "type"))) img = str(e.getAsJsonObject(), "http_path");
        if (img.isEmpty() && images.size() > 0) img = str(images.get(0).getAsJsonObject(), "http_path");
        String text = strip(str(p, "short_description"));
        return obj("id", str(p, "id"), "name", str(p, "name"), "u_model", str(p, "u_model"), "short_description", text,
                "description", text, "image", img, "image_big", img, "price", Double.toString(dbl(p, "price", 0)),
                "original_price", "0.0", "features", features, "contents", new JsonArray());
    }

    /** FeaturesSelected list of a shop product: the chosen value per option ({optionId: valueId}), else its first value. */
    private static JsonArray selection(JsonObject p, JsonObject chosen) {
        JsonArray sel = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("product_options")) {
            JsonObject op = e.getAsJsonObject();
            JsonArray items = op.getAsJsonArray("option_items");
            if (!bool(op, "available") || items.size() == 0) continue;
            String want = str(chosen, str(op, "id"));
            JsonObject item = want == null ? items.get(0).getAsJsonObject() : find(items, "id", want);
            if (item == null) throw new Fail(400, "Opción no válida para " + str(op, "name"));
            sel.add(obj("feature", obj("id", str(op, "id"), "name", str(op, "name"), "description", strip(str(op, "description")),
                    "type", str(op, "type"), "required", op.get("required")),
                    "value", obj("id", str(item, "id"), "name", str(item, "name"), "price", dbl(item, "price", 0), "type_price", item.get("type_price"))));
        }
        return sel;
    }

    private static double unitPrice(JsonObject p, JsonArray selection) {
        double price = dbl(p, "price", 0);
        for (JsonElement e : selection) {
            JsonObject v = e.getAsJsonObject().getAsJsonObject("value");
            price += ("-".equals(str(v, "type_price")) ? -1 : 1) * dbl(v, "price", 0);
        }
        return round2(price);
    }

    /** The chosen options {optionId: valueId}, sent as that map or as a FeaturesSelected list. */
    private static JsonObject features(JsonObject b) {
        JsonElement f = b.get("features");
        if (f != null && f.isJsonObject()) return f.getAsJsonObject();
        JsonObject m = new JsonObject();
        if (f != null && f.isJsonArray()) for (JsonElement e : f.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject(), v = s.getAsJsonObject("value");
            if (s.has("feature") && v != null && str(v, "id") != null && !str(v, "id").isEmpty())
                m.add(str(s.getAsJsonObject("feature"), "id"), v.get("id"));
        }
        return m;
    }

    /** A products_cart: price is the line total (unit price with options × quantity). */
    private JsonObject cartItemJson(JsonObject it) {
        JsonObject p = product(str(it, "product_id"));
        JsonArray sel = selection(p, it.getAsJsonObject("features"));
        int q = it.get("quantity").getAsInt();
        return obj("id", str(it, "id"), "product", productJson(p), "features", sel, "quantity", q, "price", round2(unitPrice(p, sel) * q));
    }

    private JsonObject cartJson(JsonObject u) {
        JsonArray products = new JsonArray(), alerts = new JsonArray();
        double total = 0;
        int count = 0;
        for (JsonElement e : u.getAsJsonArray("cart")) {
            JsonObject it = cartItemJson(e.getAsJsonObject()), p = product(str(e.getAsJsonObject(), "product_id"));
            int q = it.get("quantity").getAsInt();
            products.add(it);
            total += it.get("price").getAsDouble();
            count += q;
            if (p.has("stock") && q > p.get("stock").getAsInt())
                alerts.add(obj("message", "Solo quedan " + p.get("stock").getAsInt() + " unidades de " + str(p, "name")));
        }
        return obj("products", products, "total", round2(total), "count", count, "alerts", alerts);
    }

    private JsonObject directItem(JsonObject b) {
        JsonObject p = product(str(b, "product_id"));
        int q = Math.max(1, (int) dbl(b, "quantity", 1));
        return obj("product_id", str(p, "id"), "features", features(b), "quantity", q, "price", round2(unitPrice(p, selection(p, features(b))) * q));
    }

    private static JsonObject card(JsonObject u, String id) {
        JsonObject c = find(u.getAsJsonArray("cards"), "id", id);
        if (c == null) throw new Fail(400, "Tarjeta no válida");
        return c;
    }

    private JsonObject addCard(JsonObject u, JsonObject b) {
        String number = String.valueOf(str(b, "number")).replaceAll("[\\s-]", "");
        int month = (int) dbl(b, "exp_month", 0), year = (int) dbl(b, "exp_year", 0), sum = 0;
        if (year < 100) year += 2000;
        if (!number.matches("\\d{13,19}")) throw new Fail(400, "El número de tarjeta no es válido");
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        if (sum % 10 != 0) throw new Fail(400, "El número de tarjeta no es válido");
        String brand = number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard"
                : number.startsWith("34") || number.startsWith("37") ? "American Express" : null;
        if (brand == null) throw new Fail(400, "Tarjeta no admitida");
        LocalDate today = LocalDate.now();
        if (month < 1 || month > 12 || year < today.getYear() || year > today.getYear() + 20 || (year == today.getYear() && month < today.getMonthValue()))
            throw new Fail(400, "La fecha de caducidad no es válida");
        if (!String.valueOf(str(b, "cvc")).matches("\\d{3,4}")) throw new Fail(400, "El CVC no es válido");
        JsonObject c = obj("id", "card_" + nextSeq(), "brand", brand, "last4", number.substring(number.length() - 4), "exp_month", month, "exp_year", year);
        u.getAsJsonArray("cards").add(c);
        return c;
    }

    /** The user's pending order of that kind named orderId (reused), else a new one; amounts (re)computed from subtotal. */
    private JsonObject order(JsonObject u, String kind, String orderId, double subtotal) {
        JsonObject o = find(arr("orders"), "order_id", orderId);
        if (o == null || !str(o, "user").equals(str(u, "id")) || !kind.equals(str(o, "type")) || !"pending".equals(str(o, "status"))) {
            o = obj("order_id", "ORD-" + nextSeq(), "user", u.get("id"), "type", kind, "status", "pending", "created_at", now());
            arr("orders").add(o);
        }
        boolean shipped = !"subscription".equals(kind); // a plan's price is its order's total: no tax or delivery
        double tax = shipped ? round2(subtotal * TAX) : 0, envio = !shipped || subtotal == 0 || subtotal >= FREE_DELIVERY_FROM ? 0 : DELIVERY;
        String total = money(subtotal + tax + envio);
        for (Object[] kv : new Object[][]{{"subtotal", money(subtotal)}, {"tax", money(tax)}, {"envio", money(envio)}, {"total", total}, {"totalFormatted", total}})
            o.addProperty((String) kv[0], (String) kv[1]);
        return o;
    }

    private static JsonObject summaryJson(JsonObject o) {
        return obj("order_id", str(o, "order_id"), "subtotal", str(o, "subtotal"), "tax", str(o, "tax"), "envio", str(o, "envio"),
                "total", str(o, "total"), "totalFormatted", str(o, "totalFormatted"));
    }

    private void charge(JsonObject order, JsonObject card) {
        if (!bool(state.getAsJsonObject("billing"), "approve"))
            throw new Fail(402, "Pago rechazado: la entidad emisora ha denegado el cargo en la tarjeta terminada en " + str(card, "last4"));
        order.addProperty("status", "paid");
        order.addProperty("card_id", str(card, "id"));
        order.addProperty("paid_at", now());
    }

    // routes

    private JsonElement route(Req r) {
        JsonObject b = r.body, u;
        if (r.method.equals("POST") && r.path.equals("/_control/billing")) {
            state.getAsJsonObject("billing").addProperty("approve", bool(b, "approve"));
            return state.get("billing");
        }
        if (r.method.equals("GET") && r.path.equals("/_control/state")) return state;
        if (r.is("GET", "/platforms/([^/]+)")) return need(platform(r.g[1]), "Plataforma no encontrada");
        if (r.is("POST", "/users/register")) return created(userJson(register(b)));
        if (r.is("POST", "/oauth/token")) return login(b);
        if (r.is("GET", "/users/me")) return userJson(me(r));
        if (r.is("PUT", "/users/(\\d+)")) {
            updateUser(u = self(r, r.g[1]), b);
            return userJson(u);
        }
        if (r.is("POST", "/users/me/password")) {
            u = me(r);
            if (!str(u, "password").equals(str(b, "old_password"))) throw new Fail(400, "La contraseña actual no es correcta");
            if (String.valueOf(str(b, "new_password")).length() < 6) throw new Fail(400, "La nueva contraseña debe tener al menos 6 caracteres");
            u.addProperty("password", str(b, "new_password"));
            return new JsonObject();
        }
        if (r.is("POST", "/devices")) {
            u = me(r);
            String uid = str(b, "uid");
            if (uid == null || uid.isEmpty()) throw new Fail(400, "Falta el identificador del dispositivo");
            JsonObject d = find(u.getAsJsonArray("devices"), "uid", uid);
            if (d == null) u.getAsJsonArray("devices").add(d = obj("id", nextSeq(), "uid", uid));
            d.addProperty("name", str(b, "name") == null ? "Android" : str(b, "name"));
            d.addProperty("device_type", str(b, "type") == null ? "AND" : str(b, "type"));
            d.addProperty("push_token", str(b, "push_token"));
            d.addProperty("modified_at", now());
            return created(without(d, "push_token"));
        }
        if (r.is("POST", "/logout")) {
            u = me(r);
            JsonObject d = find(u.getAsJsonArray("devices"), "uid", str(b, "uid"));
            if (d != null) u.getAsJsonArray("devices").remove(d);
            tokens().remove(r.token());
            return new JsonObject();
        }
        if (r.is("POST", "/users/(\\d+)/devices/disassociate")) {
            self(r, r.g[1]).add("devices", new JsonArray());
            return new JsonObject();
        }
        if (r.is("GET", "/zones")) return arr("zones");
        if (r.is("GET", "/shop/cart")) return cartJson(me(r));
        if (r.is("POST", "/shop/cart")) {
            u = me(r);
            JsonObject prod = product(str(b, "product_id")), chosen = new JsonObject(), it = null;
            for (JsonElement e : selection(prod, features(b)))
                chosen.add(str(e.getAsJsonObject().getAsJsonObject("feature"), "id"), e.getAsJsonObject().getAsJsonObject("value").get("id"));
            for (JsonElement e : u.getAsJsonArray("cart"))
                if (str(prod, "id").equals(str(e.getAsJsonObject(), "product_id")) && chosen.equals(e.getAsJsonObject().get("features"))) it = e.getAsJsonObject();
            if (it == null) u.getAsJsonArray("cart").add(it = obj("id", String.valueOf(nextSeq()), "product_id", str(prod, "id"), "features", chosen, "quantity", 0));
            it.addProperty("quantity", it.get("quantity").getAsInt() + Math.max(1, (int) dbl(b, "quantity", 1)));
            return created(cartItemJson(it));
        }
        if (r.is("DELETE", "/shop/cart/([^/]+)")) {
            u = me(r);
            u.getAsJsonArray("cart").remove(need(find(u.getAsJsonArray("cart"), "id", r.g[1]), "El producto no está en el carrito"));
            return new JsonObject();
        }
        if (r.is("GET", "/users/(\\d+)/cards")) return self(r, r.g[1]).getAsJsonArray("cards");
        if (r.is("POST", "/users/(\\d+)/cards")) return created(addCard(self(r, r.g[1]), b));
        if (r.is("DELETE", "/users/(\\d+)/cards/([^/]+)")) {
            u = self(r, r.g[1]);
            u.getAsJsonArray("cards").remove(need(find(u.getAsJsonArray("cards"), "id", r.g[2]), "Tarjeta no encontrada"));
            return new JsonObject();
        }
        if (r.is("POST", "/shop/summary")) {
            double subtotal = cartJson(u = me(r)).get("total").getAsDouble();
            if (subtotal <= 0) throw new Fail(400, "El carrito está vacío");
            return summaryJson(order(u, "cart", str(b, "order_id"), subtotal));
        }
        if (r.is("POST", "/shop/direct_summary")) {
            JsonObject it = directItem(b), o = order(me(r), "direct", str(b, "order_id"), it.get("price").getAsDouble());
            o.add("items", arrOf(it));
            return summaryJson(o);
        }
        if (r.is("POST", "/shop/checkout")) {
            JsonObject card = card(u = me(r), str(b, "card_id")), cart = cartJson(u);
            if (cart.getAsJsonArray("products").size() == 0) throw new Fail(400, "El carrito está vacío");
            JsonObject o = order(u, "cart", str(b, "order_id"), cart.get("total").getAsDouble());
            charge(o, card);
            o.add("items", cart.get("products"));
            u.add("cart", new JsonArray());
            return summaryJson(o);
        }
        if (r.is("POST", "/shop/direct_purchase")) {
            JsonObject card = card(u = me(r), str(b, "card_id")), it = directItem(b);
            JsonObject o = order(u, "direct", str(b, "order_id"), it.get("price").getAsDouble());
            o.add("items", arrOf(it));
            charge(o, card);
            return summaryJson(o);
        }
        if (r.is("GET", "/platforms/([^/]+)/subscriptions")) {
            need(platform(r.g[1]), "Plataforma no encontrada");
            String country = r.query.get("country");
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("plans")) {
                JsonObject p = e.getAsJsonObject();
                if (r.g[1].equals(str(p, "platform")) && (country == null || country.isEmpty() || "null".equals(country)
                        || has(p.getAsJsonArray("countries"), country))) out.add(planJson(p));
            }
            return out;
        }
        if (r.is("GET", "/users/(\\d+)/subscription")) {
            JsonArray subs = self(r, r.g[1]).getAsJsonArray("subscriptions");
            if (subs.size() == 0) throw new Fail(404, "El usuario no tiene ninguna suscripción");
            return planJson(plan(str(subs.get(0).getAsJsonObject(), "subscription")));
        }
        if (r.is("POST", "/subscriptions/pay")) {
            JsonObject p = plan(str(b, "subscription_id"));
            if (p == null || !str(p, "platform").equals(str(u = me(r), "platform"))) throw new Fail(404, "Suscripción no encontrada");
            JsonObject card = card(u, str(b, "card_id")), o = order(u, "subscription", null, dbl(p, "price", 0));
            o.add("items", arrOf(obj("subscription", p.get("id"), "device_uid", str(b, "device_uid"))));
            charge(o, card);
            LocalDate exp = LocalDate.now().plusDays((long) dbl(p, "freeDays", 0));
            exp = "year".equals(str(p, "interval")) ? exp.plusYears(1) : exp.plusMonths(1);
            u.add("subscriptions", arrOf(obj("subscription", p.get("id"), "expiration_date", exp.toString(), "status", "ACT")));
            return new JsonObject();
        }
        if (r.is("POST", "/subscriptions/(\\d+)/cancel")) {
            JsonObject us = find(me(r).getAsJsonArray("subscriptions"), "subscription", r.g[1]);
            if (us == null) throw new Fail(400, "No tienes contratada esta suscripción");
            us.addProperty("status", "CAN");
            return new JsonObject();
        }
        if (r.is("GET", "/categories")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("categories"))
                if (str(e.getAsJsonObject(), "parent") == null && String.valueOf(r.query.get("platform")).equals(str(e.getAsJsonObject(), "platform")))
                    out.add(categoryJson(e.getAsJsonObject(), user(r)));
            return out;
        }
        if (r.is("GET", "/categories/(\\d+)")) return categoryJson(need(find(arr("categories"), "id", r.g[1]), "Categoría no encontrada"), user(r));
        if (r.is("GET", "/contents/(\\d+)")) return contentJson(content(r.g[1]), user(r));
        if (r.is("POST", "/contents/(\\d+)/last_seen")) {
            JsonObject c = content(r.g[1]);
            if ((u = user(r)) != null) u.add("last_seen", obj("content", c.get("id"), "at", now()));
            return new JsonObject();
        }
        if (r.is("GET", "/contents/(\\d+)/ads")) {
            JsonObject c = content(r.g[1]);
            JsonArray out = new JsonArray();
            if (bool(platform(str(c, "platform")), "is_ads")) for (JsonElement e : arr("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (str(c, "platform").equals(str(ad, "platform")) && (str(ad, "content") == null || str(ad, "content").equals(r.g[1])))
                    out.add(without(ad, "platform", "content"));
            }
            return out;
        }
        if (r.is("GET", "/tests/(\\d+)")) return need(find(arr("tests"), "id", r.g[1]), "Test no encontrado");
        if (r.is("GET", "/plains/(\\d+)")) return need(find(arr("plains"), "id", r.g[1]), "Texto no encontrado");
        if (r.is("POST", "/favorites")) {
            JsonObject c = content(str(b, "content")), fav = find((u = me(r)).getAsJsonArray("favorites"), "content", str(c, "id"));
            if (fav == null) u.getAsJsonArray("favorites").add(fav = obj("id", nextSeq(), "content", c.get("id")));
            return created(obj("id", fav.get("id")));
        }
        if (r.is("DELETE", "/favorites/(\\d+)")) {
            u = me(r);
            u.getAsJsonArray("favorites").remove(need(find(u.getAsJsonArray("favorites"), "id", r.g[1]), "Favorito no encontrado"));
            return new JsonObject();
        }
        if (r.is("POST", "/interactivities/(\\d+)/email")) {
            u = me(r);
            JsonObject found = null;
            for (JsonElement c : arr("contents"))
                for (JsonElement res : c.getAsJsonObject().getAsJsonArray("content_resources"))
                    if (found == null) found = find(res.getAsJsonObject().getAsJsonArray("resource_interactivity"), "id", r.g[1]);
            need(found, "Interactividad no encontrada");
            arr("emails").add(obj("interactivity", found.get("id"), "user", u.get("id"), "email", str(u, "email"), "at", now()));
            return new JsonObject();
        }
        if (r.is("GET", "/shop/products/children/([^/]+)")) {
            JsonArray children = product(r.g[1]).getAsJsonArray("children");
            return obj("total_count", children.size(), "children", children);
        }
        throw new Fail(404, "No encontrado");
    }
}
