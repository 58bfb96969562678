package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Base64;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the cloud panel (panel.smartlink.example, portal.example, api.example, config.example,
 * service.example and the image hosts): an HTTPS server on port 443 of this machine. Its state is
 * seeded from panel-data.json and kept in memory; every answer is worked out from that state and from
 * the form the app posts. Each image is a placeholder disc (see image); the firmware files it lists are served encrypted.
 */
public class PanelStandIn {
    public static final String KEYSTORE = "stubs/panel.p12";
    public static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();
    private static PanelStandIn running;
    public JsonObject data;
    /** Firmware files go out without a content length (chunked), as a server that streams them does. */
    public boolean chunked;

    /** Starts the panel once per run and gives it fresh state. */
    public static synchronized PanelStandIn start() throws Exception {
        if (running == null) {
            running = new PanelStandIn();
            running.listen();
        }
        running.reset();
        return running;
    }

    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/host/panel-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        chunked = false;
    }

    public static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void listen() throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                body = answer(form).toString().getBytes(StandardCharsets.UTF_8);
            }
            type = "application/json";
        } else if ((body = firmwareFile(exchange.getRequestURI().getPath())) != null) {
            type = "application/octet-stream";
        } else {
            body = image(exchange.getRequestURI().getPath());
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, chunked && type.equals("application/octet-stream") ? 0 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An image's placeholder: one solid disc, its hue from the name without _on/_off, pale for _off. */
    static byte[] image(String path) throws IOException {
        String name = path.replaceAll(".*/|\\.png$", "");
        boolean off = name.matches("(.*_)?off");
        float hue = (float) (name.replaceAll("_?(on|off)$", "").hashCode() * 0.618034 % 1);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor(hue, off ? 0.4f : 0.9f, off ? 0.85f : 0.9f));
        graphics.fillOval(8, 8, 80, 80);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    JsonObject answer(Map<String, String> form) {
        String action = String.valueOf(form.get("action"));
        if (action.equals("login")) {
            return login(form);
        }
        JsonObject reply = new JsonObject();
        if (!signedIn(form)) {
            reply.addProperty("status", 0);
            reply.addProperty("userfound", 0);
            reply.addProperty("message", "Your session has expired. Please sign in again.");
            return reply;
        }
        reply.addProperty("userfound", 1);
        switch (action) {
            case "showhomeplan":
                reply.addProperty("status", 1);
                reply.addProperty("message", "Home plans found");
                reply.add("result", data.get("homeplans"));
                reply.add("serverdetail", data.get("serverdetail"));
                reply.add("moodimg", data.get("moodimg"));
                reply.add("irdevice", data.get("irdevice"));
                return reply;
            case "setactionlist":
                JsonArray result = new JsonArray();
                for (JsonElement rule : data.getAsJsonArray("actions")) {
                    if (rule.getAsJsonObject().get("actiontype").getAsString().equals(form.get("actiontype"))) {
                        result.add(rule);
                    }
                }
                reply.addProperty("status", result.size() > 0 ? 1 : 0);
                reply.addProperty("message", result.size() > 0 ? "Records found" : "No records found");
                reply.add("result", result);
                return reply;
            case "getdevice":
                return device(form, reply);
            case "setaction":
                return setaction(form, reply);
            case "showdevice":
            case "adddevice":
            case "checkfirmwareupdate":
                return portal(action, form, reply);
            default:
                reply.addProperty("status", 0);
                reply.addProperty("message", "Unknown action " + action);
                return reply;
        }
    }

    /** Keeps the app's device (its push token is the key) and tells whether its version is the newest one. */
    private JsonObject device(Map<String, String> form, JsonObject reply) {
        JsonObject device = new JsonObject();
        for (String field : new String[]{"appversion", "appversioncode", "devicemodelname", "macaddress", "osversion"}) {
            device.addProperty(field, form.get(field));
        }
        data.getAsJsonObject("devices").add(form.get("deviceid"), device);
        JsonObject newest = data.getAsJsonObject("appversion");
        boolean latest = Integer.parseInt(form.get("appversioncode")) >= newest.get("versioncode").getAsInt();
        reply.addProperty("status", 1);
        reply.addProperty("islatest", latest ? 1 : 0);
        reply.add("isforceupdate", newest.get("isforceupdate"));
        reply.add("playstorelink", newest.get("playstorelink"));
        reply.addProperty("message", latest ? "You have the latest version"
                : "Version " + newest.get("versionname").getAsString() + " is available. Please update the app.");
        return reply;
    }

    /** Adds, edits or deletes a rule: a schedule or link (actiontype 1) or a mood (actiontype 2). */
    private JsonObject setaction(Map<String, String> form, JsonObject reply) {
        String what = "2".equals(form.get("actiontype")) ? "Mood" : "Schedule";
        JsonObject rule = null;
        for (JsonElement each : data.getAsJsonArray("actions")) {
            JsonObject candidate = each.getAsJsonObject();
            if (candidate.get("actiontype").getAsString().equals(form.get("actiontype"))
                    && candidate.get("id").getAsString().equals(form.get("id"))) {
                rule = candidate;
            }
        }
        if ("add".equals(form.get("formevent"))) {
            int id = 0;
            for (JsonElement each : data.getAsJsonArray("actions")) {
                id = Math.max(id, each.getAsJsonObject().get("id").getAsInt());
            }
            rule = new JsonObject();
            rule.addProperty("actiontype", form.get("actiontype"));
            rule.addProperty("id", String.valueOf(id + 1));
            data.getAsJsonArray("actions").add(rule);
            reply.addProperty("status", 1);
            reply.addProperty("message", what + " added successfully");
            fillRule(rule, form);
        } else if (rule == null) {
            reply.addProperty("status", 0);
            reply.addProperty("message", what + " not found");
        } else if ("edit".equals(form.get("formevent"))) {
            reply.addProperty("status", 1);
            reply.addProperty("message", what + " updated successfully");
            fillRule(rule, form);
        } else if ("delete".equals(form.get("formevent"))) {
            data.getAsJsonArray("actions").remove(rule);
            reply.addProperty("status", 1);
            reply.addProperty("message", what + " deleted successfully");
        } else {
            reply.addProperty("status", 0);
            reply.addProperty("message", "Unknown formevent " + form.get("formevent"));
        }
        return reply;
    }

    /** Sets the rule's fields from the form, with the names of its plan, rooms and mood icon. */
    private void fillRule(JsonObject rule, Map<String, String> form) {
        String[] fields = "2".equals(form.get("actiontype"))
                ? new String[]{"hpid", "hproomid", "moodname", "moodtype", "moodimgid"}
                : new String[]{"hpid", "hproomid", "schedularname", "sctype"};
        for (String field : fields) {
            rule.addProperty(field, form.get(field));
        }
        rule.add("actionlist", JsonParser.parseString(form.get("actionlist")));
        List<String> rooms = Arrays.asList(form.get("hproomid").split(","));
        List<String> roomNames = new ArrayList<>();
        for (JsonElement plan : data.getAsJsonArray("homeplans")) {
            if (plan.getAsJsonObject().get("hpid").getAsString().equals(form.get("hpid"))) {
                rule.add("planname", plan.getAsJsonObject().get("planname"));
                for (JsonElement room : plan.getAsJsonObject().getAsJsonArray("roomdetail")) {
                    if (rooms.contains(room.getAsJsonObject().get("hproomid").getAsString())) {
                        roomNames.add(room.getAsJsonObject().get("roomname").getAsString());
                    }
                }
            }
        }
        rule.addProperty("roomname", String.join(", ", roomNames));
        if ("2".equals(form.get("actiontype"))) {
            rule.addProperty("strmoodtype", "2".equals(form.get("moodtype")) ? "Multimedia" : "Normal");
            rule.addProperty("selmooduserlist", data.getAsJsonObject("account").get("uid").getAsString());
            for (JsonElement icon : data.getAsJsonArray("moodimg")) {
                if (icon.getAsJsonObject().get("imgid").getAsString().equals(form.get("moodimgid"))) {
                    rule.add("moodonimg", icon.getAsJsonObject().get("onicon"));
                    rule.add("moodoffimg", icon.getAsJsonObject().get("officon"));
                }
            }
        } else {
            rule.addProperty("pushnotify", Integer.parseInt(form.get("pushnotify")));
            if ("3".equals(form.get("sctype"))) {
                rule.addProperty("linkscheduler", "https://panel.smartlink.example/service/link/?id=" + rule.get("id").getAsString());
            } else {
                rule.add("timerlist", JsonParser.parseString(form.get("timerlist")));
            }
        }
    }

    // ---- device portal: the account's devices and the firmware ----
    static final String FIRMWARE_KEY = "YOUR_AES_KEY_128", FIRMWARE_IV = "YOUR_AES_IV_0128";

    private JsonObject portal(String action, Map<String, String> form, JsonObject reply) {
        JsonArray devices = data.getAsJsonArray("portaldevices");
        if (action.equals("showdevice")) {
            reply.addProperty("status", 1);
            reply.addProperty("message", devices.size() + " devices on your account");
            reply.add("result", devices);
        } else if (action.equals("checkfirmwareupdate")) {
            reply.addProperty("status", 1);
            reply.add("firmware", data.get("firmware"));
        } else {
            // a device joins the account when a home plan holds it; it replaces what the account had of it
            JsonArray statuses = new JsonArray();
            int found = 0;
            for (JsonElement sent : JsonParser.parseString(form.get("devicedata")).getAsJsonArray()) {
                JsonObject device = sent.getAsJsonObject();
                String mac = device.get("STAMAC").getAsString(), chip = device.get("CHIPID").getAsString();
                boolean known = false;
                for (JsonElement plan : data.getAsJsonArray("homeplans")) {
                    for (JsonElement room : plan.getAsJsonObject().getAsJsonArray("roomdetail")) {
                        for (JsonElement board : room.getAsJsonObject().getAsJsonArray("devicedetail")) {
                            known |= board.getAsJsonObject().get("STAMAC").getAsString().equals(mac)
                                    && board.getAsJsonObject().get("CHIPID").getAsString().equals(chip);
                        }
                    }
                }
                if (known) {
                    found++;
                    for (int i = devices.size() - 1; i >= 0; i--) {
                        if (devices.get(i).getAsJsonObject().get("STAMAC").getAsString().equals(mac)
                                && devices.get(i).getAsJsonObject().get("CHIPID").getAsString().equals(chip)) {
                            devices.remove(i);
                        }
                    }
                    devices.add(device);
                }
                JsonObject status = new JsonObject();
                status.addProperty("MAC", mac);
                status.addProperty("CHIPID", chip);
                status.addProperty("status", known ? 1 : 0);
                status.addProperty("msg", known ? "Device added" : "Device not found in your home plans");
                statuses.add(status);
            }
            reply.addProperty("status", found > 0 ? 1 : 0);
            reply.addProperty("message", found + " of " + statuses.size() + " devices added");
            reply.addProperty("devicefound", found);
            reply.addProperty("devicenotfound", statuses.size() - found);
            reply.add("devicestatusdata", statuses);
        }
        return reply;
    }

    /** A listed firmware file: its image (the version's header and a body) AES/CBC encrypted, in Base64; else null. */
    public synchronized byte[] firmwareFile(String path) {
        for (JsonElement firmware : data.getAsJsonArray("firmware")) {
            if (path.equals("/" + firmware.getAsJsonObject().get("file").getAsString())) {
                StringBuilder image = new StringBuilder(BoardStandIn.IMAGE_HEADER + firmware.getAsJsonObject().get("version").getAsString() + "\n");
                while (image.length() < 6000) {
                    image.append("switch board image ").append(image.length()).append('\n');
                }
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FIRMWARE_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                            new IvParameterSpec(FIRMWARE_IV.getBytes(StandardCharsets.UTF_8)));
                    return Base64.getEncoder().encode(cipher.doFinal(image.toString().getBytes(StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject account = data.getAsJsonObject("account");
        JsonObject reply = new JsonObject();
        if (account.get("email").getAsString().equalsIgnoreCase(String.valueOf(form.get("email")))
                && account.get("password").getAsString().equals(form.get("password"))) {
            reply.addProperty("status", 1);
            reply.addProperty("message", "Login successful");
            for (String field : new String[]{"key", "uid", "utypeid", "secretkey"}) {
                reply.add(field, account.get(field));
            }
        } else {
            reply.addProperty("status", 0);
            reply.addProperty("message", "Invalid email or password");
        }
        return reply;
    }

    private boolean signedIn(Map<String, String> form) {
        JsonObject account = data.getAsJsonObject("account");
        return account.get("key").getAsString().equals(form.get("key"))
                && account.get("uid").getAsString().equals(form.get("uid"))
                && account.get("secretkey").getAsString().equals(form.get("secretkey"));
    }
}
