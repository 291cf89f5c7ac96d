package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (the account API under /api/v2/), on 127.0.0.1 only.
 * It serves every endpoint of NetworkStores (auth, test list, tasks, resume URI, video metadata,
 * task answer and position, steps, user agent, account info, version check) from the users, tests,
 * tasks and minimum version of a JSON data file, keeps what the app posts (every form, steps,
 * task positions, uploads PUT to the resume URIs under /upload/) and answers from that state.
 * Run: java backend.BackendServer [port (8080)] [data file (stubs/backend-data.json)].
 */
public class BackendServer {

    /** Date format of the test creation dates, the one the app's Gson must parse. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String API = "/api/v2/";
    private static final String UPLOAD = "/upload/";

    private final HttpServer server;
    private JsonObject data;
    private final Map<String, List<Map<String, String>>> posts = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> uploadCounts = new HashMap<>();

    private BackendServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    public static BackendServer start(int port, Path dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackendServer backend = new BackendServer(http, load(dataFile));
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    /** Forgets what was posted and uploaded and takes its state again from a data file. */
    public synchronized void reset(Path dataFile) throws IOException {
        data = load(dataFile);
        posts.clear();
        uploads.clear();
        uploadCounts.clear();
    }

    private static JsonObject load(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public void stop() {
        server.stop(0);
    }

    /** Form fields of every POST to an endpoint path relative to the base URL, e.g. "affectation/step/set". */
    public synchronized List<Map<String, String>> posted(String endpoint) {
        return new ArrayList<>(posts.getOrDefault(endpoint, new ArrayList<>()));
    }

    /** Bytes of the last PUT to the resume URI of a video name and test token, or null. */
    public synchronized byte[] uploaded(String testToken, String name) {
        return uploads.get(testToken + "/" + name);
    }

    /** Number of PUTs to the resume URI of a video name and test token. */
    public synchronized int uploadCount(String testToken, String name) {
        return uploadCounts.getOrDefault(testToken + "/" + name, 0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith(UPLOAD) && method.equals("PUT")) {
                String[] parts = path.substring(UPLOAD.length()).split("/", 2);
                if (parts.length < 2 || findTest(parts[0]) == null) {
                    send(exchange, 404, null);
                    return;
                }
                // A test marked "upload_error" in the data file stands for a failing storage.
                if (findTest(parts[0]).has("upload_error")) {
                    send(exchange, 500, null);
                    return;
                }
                String key = parts[0] + "/" + parts[1];
                uploads.put(key, body);
                uploadCounts.merge(key, 1, Integer::sum);
                send(exchange, 200, null);
                return;
            }
            if (!path.startsWith(API)) {
                send(exchange, 404, null);
                return;
            }
            String endpoint = path.substring(API.length());
            String[] p = endpoint.split("/");
            if (method.equals("POST")) {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                posts.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(form);
                post(exchange, endpoint, form);
            } else if (method.equals("GET")) {
                get(exchange, p);
            } else {
                send(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, null);
        }
    }

    private void get(HttpExchange exchange, String[] p) throws IOException {
        if (p.length == 6 && p[0].equals("test") && p[1].equals("list") && p[3].equals("3")) {
            JsonObject user = findUser("token", p[2]);
            if (user == null) {
                send(exchange, 403, null);
                return;
            }
            int filter = Integer.parseInt(p[4]);
            int deviceType = Integer.parseInt(p[5]);
            JsonArray list = new JsonArray();
            for (JsonElement element : user.getAsJsonArray("tests")) {
                JsonObject test = element.getAsJsonObject();
                if (test.get("device_type").getAsInt() != deviceType || isUploaded(test)) {
                    continue;
                }
                boolean waiting = isWaitingForUpload(test);
                if ((filter == 1 && !waiting) || (filter == 2 && waiting)) {
                    list.add(toApp(test));
                }
            }
            send(exchange, 200, list);
        } else if (p.length == 5 && p[0].equals("test") && p[1].equals("task") && p[2].equals("all")) {
            JsonObject test = findTest(p[3]);
            if (test == null) {
                send(exchange, 404, null);
                return;
            }
            JsonObject tasks = test.getAsJsonObject("tasks");
            send(exchange, 200, tasks.has(p[4]) ? tasks.get(p[4]) : tasks.get("en"));
        } else if (p.length == 5 && p[0].equals("video") && p[1].equals("upload") && p[2].equals("url")) {
            if (findTest(p[4]) == null) {
                send(exchange, 404, null);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("resume_uri", "http://127.0.0.1:" + port() + UPLOAD + p[4] + "/" + p[3]);
            // 202: this video was already received.
            send(exchange, uploads.containsKey(p[4] + "/" + p[3]) ? 202 : 200, answer);
        } else if (p.length == 4 && p[0].equals("account") && p[1].equals("info") && p[2].equals("get")) {
            JsonObject user = findUser("token", p[3]);
            if (user == null) {
                send(exchange, 403, null);
                return;
            }
            JsonObject info = new JsonObject();
            info.add("login", user.get("login"));
            info.add("earnings", user.get("earnings"));
            send(exchange, 200, info);
        } else {
            send(exchange, 404, null);
        }
    }

    private void post(HttpExchange exchange, String endpoint, Map<String, String> form) throws IOException {
        if (endpoint.equals("account/auth")) {
            JsonObject user = findUser("login", form.get("login"));
            if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                send(exchange, 403, null);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.add("token", user.get("token"));
            send(exchange, 200, answer);
            return;
        }
        if (endpoint.equals("version/v2")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("valid", compareVersions(form.get("version"), data.get("minimum_version").getAsString()) >= 0 ? 1 : 0);
            send(exchange, 200, answer);
            return;
        }
        JsonObject test = findTest(form.get("token"));
        if (test == null) {
            send(exchange, 404, null);
            return;
        }
        switch (endpoint) {
            case "video/metadata":
                if (!uploads.containsKey(form.get("token") + "/" + form.get("name"))) {
                    send(exchange, 404, null);
                    return;
                }
                test.addProperty("uploaded", true);
                break;
            case "test/task/current":
                test.addProperty("task_current_position", Integer.valueOf(form.get("position")));
                break;
            case "affectation/step/set":
                JsonArray steps = JsonParser.parseString(form.get("steps")).getAsJsonArray();
                test.add("steps", steps);
                if (level(steps, 1) == 2 && level(steps, 2) == 7 && level(steps, 3) == 4 && level(steps, 4) == 16) {
                    test.addProperty("uploaded", true);
                }
                break;
            case "test/task/answer":
            case "data/useragent":
                break;
            default:
                send(exchange, 404, null);
                return;
        }
        send(exchange, 200, null);
    }

    /** The test as the app reads it: its data without the server's own keys, plus its state. */
    private JsonObject toApp(JsonObject test) {
        JsonObject out = test.deepCopy();
        for (String key : new String[]{"device_type", "tasks", "steps", "uploaded", "task_current_position"}) {
            out.remove(key);
        }
        JsonArray steps = test.getAsJsonArray("steps");
        JsonElement position = test.get("task_current_position");
        JsonObject information = new JsonObject();
        information.add("title", test.get("title"));
        information.add("task_current_position", position);
        if (steps.size() > 0) {
            JsonObject step = new JsonObject();
            for (int i = 1; i <= 4; i++) {
                if (level(steps, i) != 0) {
                    step.addProperty("level" + i, level(steps, i));
                }
            }
            information.add("step", step);
        }
        information.addProperty("upload", isUploaded(test) ? 1 : 0);
        out.add("testInformation", information);
        JsonObject testPosition = new JsonObject();
        testPosition.add("affectation_id", test.get("idAffectation"));
        testPosition.add("task_current_position", position);
        testPosition.addProperty("task_total", test.getAsJsonObject("tasks").getAsJsonArray("en").size());
        if (steps.size() > 0) {
            testPosition.addProperty("affectation_step_level1", level(steps, 1));
        }
        out.add("testPosition", testPosition);
        return out;
    }

    private static boolean isUploaded(JsonObject test) {
        return test.has("uploaded");
    }

    /** As TestInformation.isWaitingForUpload: last steps 2 / 7 / 4 / 13 or 15. */
    private static boolean isWaitingForUpload(JsonObject test) {
        JsonArray steps = test.getAsJsonArray("steps");
        return level(steps, 1) == 2 && level(steps, 2) == 7 && level(steps, 3) == 4
                && (level(steps, 4) == 13 || level(steps, 4) == 15);
    }

    /** Id of a level in a steps array [{"level":1,"id":2},...], or 0 when absent. */
    private static int level(JsonArray steps, int level) {
        for (JsonElement element : steps) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("level") && entry.get("level").getAsInt() == level && entry.has("id") && !entry.get("id").isJsonNull()) {
                return entry.get("id").getAsInt();
            }
        }
        return 0;
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get(key).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject findTest(String token) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            for (JsonElement element : user.getAsJsonObject().getAsJsonArray("tests")) {
                if (element.getAsJsonObject().get("token").getAsString().equals(token)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Compares dotted versions number by number ("5.1.30" > "5.1.4"). */
    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int cmp = Integer.compare(number(x, i), number(y, i));
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, JsonElement json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        byte[] bytes = new GsonBuilder().disableHtmlEscaping().create().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/backend-data.json");
        BackendServer backend = start(port, dataFile);
        System.out.println("Backend stand-in serving " + backend.baseUrl());
    }
}
