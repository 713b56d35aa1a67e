/*
 * STAND-IN for the app's own server (not available here). A small HTTP server on 127.0.0.1 that
 * answers the calls the app makes (the paths in ENDPOINTS below) from its own
 * data file (stubs/server-data.json: devices by PIN, objects with cars and warehouses, NFC tags)
 * and from the request, and keeps what it is sent (photo data as JSON lines, photos decoded to
 * files) in its store directory. JDK HttpServer + Gson only.
 *
 *   java -cp <classes>:gson-2.8.9.jar dis.ccsi.pro.entrol.server.StandInServer PORT [DATA_FILE [STORE_DIR]]
 */
package dis.ccsi.pro.entrol.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Endpoints after the main URI; a request path is matched by its ending, so any main URI works. */
    private static final String[] ENDPOINTS = {
            "mobil/setup", "nfc/login", "nfc/patrol", "nfc/name", "nfc/check",
            "vratnica/vstup/cars", "vratnica/vystup/cars", "vratnica/vstupka", "cargo/sklad",
            "photodata/vratnica", "photodata/cargo", "photodata/velitel", "photos", "echo"};
    private static final String GREEN = "#43A047";
    private static final String RED = "#E53935";

    private final HttpServer http;
    private final JsonObject data;
    private final File storeDir;
    private boolean stopped;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private StandInServer(HttpServer http, JsonObject data, File storeDir) {
        this.http = http;
        this.data = data;
        this.storeDir = storeDir;
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port, File dataFile, File storeDir) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (!storeDir.isDirectory() && !storeDir.mkdirs()) {
            throw new IOException("cannot create store dir " + storeDir);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http, data, storeDir);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public File getStoreDir() {
        return storeDir;
    }

    /** Stops listening; calling it again does nothing. */
    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer PORT [DATA_FILE [STORE_DIR]]");
            System.exit(2);
        }
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server-data.json");
        File store = new File(args.length > 2 ? args[2]
                : new File(System.getProperty("java.io.tmpdir"), "entrol-stand-in").getPath());
        StandInServer s = start(Integer.parseInt(args[0]), dataFile, store);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.getPort() + " data " + dataFile
                + " store " + store.getAbsolutePath());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject answer;
        String path = ex.getRequestURI().getPath();
        try {
            String endpoint = null;
            for (String e : ENDPOINTS) {
                if (path.equals("/" + e) || path.endsWith("/" + e)) {
                    endpoint = e;
                    break;
                }
            }
            if (endpoint == null) {
                throw new HttpError(404, "Unknown endpoint: " + path);
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                throw new HttpError(405, "Method " + ex.getRequestMethod() + " not allowed, use POST");
            }
            JsonObject body;
            try {
                body = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400, "Bad JSON body: " + e.getMessage());
            }
            answer = dispatch(endpoint, body);
            if (answer.has("error")) {
                code = answer.getAsJsonObject("error").get("code").getAsInt();
            }
        } catch (HttpError e) {
            code = e.code;
            answer = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = error(500, "Stand-in failure: " + e);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        System.out.println("stand-in: " + ex.getRequestMethod() + " " + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject dispatch(String endpoint, JsonObject body) throws HttpError, IOException {
        switch (endpoint) {
            case "mobil/setup":
                return setup(body);
            case "nfc/login":
                return nfc(body, "sbs");
            case "nfc/patrol":
                return nfc(body, "obch");
            case "nfc/name":
                return nfc(body, "area", "zone");
            case "nfc/check":
                return nfcCheck(body);
            case "vratnica/vstup/cars":
                return cars(body, "vstup");
            case "vratnica/vystup/cars":
                return cars(body, "vystup");
            case "vratnica/vstupka":
                return vstupka(body);
            case "cargo/sklad":
                return cargoSklad(body);
            case "photodata/vratnica":
                return photoData(body, "vratnica", "VRATNICA_VSTUP", "VRATNICA_VYSTUP");
            case "photodata/cargo":
                return photoData(body, "cargo", "CARGO_VYJAZD", "CARGO_NAVRAT");
            case "photodata/velitel":
                return photoData(body, "velitel", "VELITEL");
            case "photos":
                return photos(body);
            default:
                return echo(body);
        }
    }

    // ---------------------------------------------------------------- endpoints

    /** DeviceInfo -> SetupData of the device registered under its PIN. */
    private JsonObject setup(JsonObject device) throws IOException {
        String pin = str(device, "pin_code");
        append("devices.jsonl", device);
        JsonObject dev = find("devices", "pin_code", pin);
        if (dev == null) {
            // The app reads the status inside the body whatever the HTTP code.
            String msg = pin == null || pin.isEmpty() ? "PIN code missing" : "PIN " + pin + " is not assigned to any device";
            JsonObject answer = status(pin == null || pin.isEmpty() ? "400" : "404", msg, RED);
            answer.add("error", error(pin == null || pin.isEmpty() ? 400 : 404, msg).get("error"));
            return answer;
        }
        JsonObject obj = find("objects", "object_id", str(dev, "object_id"));
        JsonObject setup = status("200", "Setup for " + str(dev, "short_name") + " (" + str(obj, "object_name") + ")", GREEN);
        setup.addProperty("object_id", str(obj, "object_id"));
        setup.addProperty("object_name", str(obj, "object_name"));
        for (String k : new String[]{"mobil_id", "mobil_uid", "short_name", "app_role", "with_login"}) {
            setup.addProperty(k, str(dev, k));
        }
        if (obj.has("cars")) {
            JsonObject entrance = new JsonObject();
            for (String dir : new String[]{"vstup", "vystup"}) {
                entrance.add(dir, carList(obj, dir));
            }
            setup.add("entrance", entrance);
        }
        if (obj.has("cargo_sklady")) {
            setup.add("cargo", new JsonObject());
        }
        JsonArray area = tagsOf(str(obj, "object_id"), "area");
        JsonArray zone = tagsOf(str(obj, "object_id"), "zone");
        if (obj.has("events") || area.size() > 0 || zone.size() > 0) {
            JsonObject commander = new JsonObject();
            commander.add("area", area);
            commander.add("zone", zone);
            commander.add("event", obj.has("events") ? obj.get("events") : new JsonArray());
            setup.add("commander", commander);
        }
        JsonObject sbs = find("nfc_tags", "id", str(dev, "sbs_nfc_id"));
        if (sbs != null) {
            setup.addProperty("sbs_id", str(sbs, "db_id"));
            setup.addProperty("sbs_nfc_id", str(sbs, "id"));
            setup.addProperty("sbs_nfc_text", str(sbs, "text"));
        }
        return setup;
    }

    /** {data, nfc_tag, series_token} -> ResponseNfc of a tag of one of the given kinds. */
    private JsonObject nfc(JsonObject body, String... kinds) throws HttpError, IOException {
        JsonObject nfcTag = obj(body, "nfc_tag");
        JsonObject tag = tag(str(nfcTag, "id"), str(nfcTag, "text"));
        String objectId = str(obj(body, "data"), "object_id");
        String token = str(body, "series_token");
        String created = str(body, "series_token_created");
        if (token == null || token.isEmpty()) {
            token = UUID.randomUUID().toString();
            created = now();
        }
        JsonObject answer;
        if (!java.util.Arrays.asList(kinds).contains(str(tag, "tag"))) {
            answer = status("441", "NFC " + str(tag, "text") + " is a '" + str(tag, "tag") + "' tag, not "
                    + String.join("/", kinds), RED);
        } else if (objectId != null && !objectId.equals(str(tag, "object_id"))) {
            answer = status("441", "NFC " + str(tag, "text") + " does not belong to object " + objectId, RED);
        } else {
            answer = nfcAnswer(tag, "OK", GREEN, null);
            answer.addProperty("series_token", token);
            answer.addProperty("series_token_created", created);
        }
        JsonObject log = new JsonObject();
        log.addProperty("received", now());
        log.add("request", body);
        log.add("answer", answer);
        append("nfc.jsonl", log);
        return answer;
    }

    /** NfcTagControlData -> ResponseNfc with a dialog message saying whether the tag is this object's. */
    private JsonObject nfcCheck(JsonObject body) throws HttpError {
        JsonObject tag = tag(str(body, "nfc_tag_id"), str(body, "nfc_tag_text"));
        String objectId = str(body, "object_id");
        JsonObject owner = find("objects", "object_id", str(tag, "object_id"));
        boolean own = objectId == null || objectId.equals(str(tag, "object_id"));
        String dialog = str(tag, "name") + " (" + str(tag, "tag") + ", " + str(tag, "text") + ")\n"
                + (own ? "belongs to " + str(owner, "object_name")
                : "belongs to object " + str(owner, "object_name") + ", not to object " + objectId);
        return nfcAnswer(tag, own ? "OK" : "Foreign tag", own ? GREEN : RED, dialog);
    }

    /** {object_id} -> SetupData with entrance.<dir>.cars of that object. */
    private JsonObject cars(JsonObject body, String dir) throws HttpError {
        JsonObject obj = object(str(body, "object_id"));
        if (!obj.has("cars")) {
            throw new HttpError(404, "Object " + str(obj, "object_id") + " has no gate");
        }
        JsonObject answer = status("200", "OK", GREEN);
        answer.addProperty("object_id", str(obj, "object_id"));
        answer.addProperty("object_name", str(obj, "object_name"));
        JsonObject entrance = new JsonObject();
        entrance.add(dir, carList(obj, dir));
        answer.add("entrance", entrance);
        return answer;
    }

    /**
     * {data, nfc_tag} -> {data:[goods/warehouses of that tag]}; without a tag (a manual car typed in
     * with a plate alone) the goods of the requesting object itself.
     */
    private JsonObject vstupka(JsonObject body) throws HttpError {
        JsonObject nfcTag = obj(body, "nfc_tag");
        String objectId = str(obj(body, "data"), "object_id");
        JsonObject owner = nfcTag == null ? object(objectId) : tag(str(nfcTag, "id"), str(nfcTag, "text"));
        if (objectId != null && !objectId.equals(str(owner, "object_id"))) {
            throw new HttpError(404, "NFC " + str(owner, "text") + " is not registered for object " + objectId);
        }
        JsonObject answer = status("200", "OK", GREEN);
        answer.add("data", owner.has("goods") ? owner.get("goods") : new JsonArray());
        return answer;
    }

    /** {data: SetupData, cargo: CargoCar} -> {data:[cargo warehouses of the object]}. */
    private JsonObject cargoSklad(JsonObject body) throws HttpError {
        JsonObject obj = object(str(obj(body, "data"), "object_id"));
        if (!obj.has("cargo_sklady")) {
            throw new HttpError(404, "Object " + str(obj, "object_id") + " has no cargo warehouses");
        }
        JsonObject answer = status("200", "OK", GREEN);
        answer.add("data", obj.get("cargo_sklady"));
        return answer;
    }

    /** PhotosData -> stored; answer lists every photo of the request as received. */
    private JsonObject photoData(JsonObject body, String kind, String... actions) throws HttpError, IOException {
        String token = str(body, "series_token");
        if (token == null || token.isEmpty()) {
            throw new HttpError(400, "series_token missing");
        }
        if (!java.util.Arrays.asList(actions).contains(str(body, "action"))) {
            throw new HttpError(400, "action " + str(body, "action") + " does not belong to photodata/" + kind);
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("received", now());
        stored.add("photosData", body);
        append("photodata-" + kind + ".jsonl", stored);
        JsonObject answer = status("200", "Photo data stored", GREEN);
        answer.addProperty("series_token", token);
        JsonArray rows = new JsonArray();
        if (body.get("photo") instanceof JsonArray) {
            for (JsonElement p : body.getAsJsonArray("photo")) {
                rows.add(photoRow(p.getAsJsonObject(), token, "200", "OK"));
            }
        }
        answer.add("photo", rows);
        return answer;
    }

    /** Photos -> each Base64 photo written to STORE/photos/<series_token>/<name>. */
    private JsonObject photos(JsonObject body) throws HttpError, IOException {
        String token = str(body, "series_token");
        if (token == null || token.isEmpty() || !(body.get("photo") instanceof JsonArray)) {
            throw new HttpError(400, "series_token or photo[] missing");
        }
        File dir = new File(new File(storeDir, "photos"), safe(token));
        JsonArray rows = new JsonArray();
        StringBuilder problems = new StringBuilder();
        for (JsonElement e : body.getAsJsonArray("photo")) {
            JsonObject p = e.getAsJsonObject();
            String name = safe(str(p, "name") != null ? str(p, "name") : str(p, "series_photo_token") + ".jpg");
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(str(p, "data") == null ? "" : str(p, "data"));
            } catch (IllegalArgumentException ex) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) {
                problems.append(" ").append(name).append(": no image data;");
                continue;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream os = new FileOutputStream(new File(dir, name))) {
                os.write(bytes);
            }
            rows.add(photoRow(p, token, "200", "Stored " + bytes.length + " bytes"));
        }
        if (rows.size() == 0) {
            throw new HttpError(422, "No photo stored:" + problems);
        }
        JsonObject answer = status("200", "Photos stored: " + rows.size() + problems, GREEN);
        answer.addProperty("series_token", token);
        answer.add("photo", rows);
        return answer;
    }

    /** EchoData {code:"OK_200", echo} -> ResponseStatus {code, msg, color, msgdialog}. */
    private JsonObject echo(JsonObject body) throws HttpError {
        String echo = str(body, "echo");
        if (echo == null) {
            throw new HttpError(400, "echo missing");
        }
        String asked = str(body, "code") == null ? "" : str(body, "code").replaceAll("\\D", "");
        String code = asked.isEmpty() ? "200" : asked;
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", echo);
        answer.addProperty("color", "200".equals(code) ? GREEN : RED);
        answer.addProperty("msgdialog", "Stand-in server 127.0.0.1:" + getPort() + " answered '" + echo
                + "' (" + str(body, "code") + ") at " + now());
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject nfcAnswer(JsonObject tag, String msg, String color, String dialog) {
        JsonObject answer = status("200", msg, color);
        answer.addProperty("color", color);
        answer.addProperty("msgdialog", dialog);
        answer.addProperty("name", str(tag, "name"));
        answer.addProperty("tag", str(tag, "tag"));
        answer.addProperty("id", str(tag, "db_id"));
        answer.addProperty("nfc_id", str(tag, "id"));
        answer.addProperty("nfc_text", str(tag, "text"));
        return answer;
    }

    private static JsonObject photoRow(JsonObject p, String token, String code, String msg) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(p, "id"));
        row.addProperty("series_token", token);
        row.addProperty("series_photo_token", str(p, "series_photo_token"));
        row.addProperty("name", str(p, "name"));
        row.addProperty("code", code);
        row.addProperty("msg", msg);
        return row;
    }

    private JsonObject carList(JsonObject obj, String dir) {
        JsonObject list = new JsonObject();
        JsonObject cars = obj(obj, "cars");
        list.add("cars", cars != null && cars.has(dir) ? cars.get(dir) : new JsonArray());
        return list;
    }

    /** Area/zone tags of an object as commander items {id, name, nfc_tag:{id, text, tag}}. */
    private JsonArray tagsOf(String objectId, String kind) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("nfc_tags")) {
            JsonObject t = e.getAsJsonObject();
            if (kind.equals(str(t, "tag")) && objectId != null && objectId.equals(str(t, "object_id"))) {
                JsonObject nfc = new JsonObject();
                nfc.addProperty("id", str(t, "id"));
                nfc.addProperty("text", str(t, "text"));
                nfc.addProperty("tag", kind);
                JsonObject item = new JsonObject();
                item.addProperty("id", str(t, "db_id"));
                item.addProperty("name", str(t, "name"));
                item.add("nfc_tag", nfc);
                items.add(item);
            }
        }
        return items;
    }

    /** Tag by id (UID, case-insensitive) or by its text; unknown -> 404. */
    private JsonObject tag(String id, String text) throws HttpError {
        for (JsonElement e : data.getAsJsonArray("nfc_tags")) {
            JsonObject t = e.getAsJsonObject();
            if ((id != null && id.equalsIgnoreCase(str(t, "id"))) || (text != null && text.equals(str(t, "text")))) {
                return t;
            }
        }
        throw new HttpError(404, "NFC tag " + text + " (" + id + ") is not registered");
    }

    private JsonObject object(String objectId) throws HttpError {
        JsonObject obj = find("objects", "object_id", objectId);
        if (obj == null) {
            throw new HttpError(404, "Unknown object_id " + objectId);
        }
        return obj;
    }

    private JsonObject find(String list, String key, String value) {
        if (value == null || !data.has(list)) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(String code, String msg, String color) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", msg);
        status.addProperty("color", color);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", err);
        return answer;
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.get(key) instanceof JsonObject ? o.getAsJsonObject(key) : null;
    }

    private static String str(JsonObject o, String key) {
        if (o == null || o.get(key) == null || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String safe(String name) {
        String n = new File(name).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() || n.startsWith(".") ? "_" + n : n;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private synchronized void append(String file, JsonObject line) throws IOException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(storeDir, file), true), StandardCharsets.UTF_8)) {
            w.write(gson.toJson(line));
            w.write('\n');
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
