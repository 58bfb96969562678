package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the home's boards (a device): each board of the panel data listens on its own loopback IP,
 * keeps its loads' state and answers from it. TCP: one line per command on the board's PORT. MQTT: each board is
 * linked to the panel's broker with the boards' account (serverdetail id "1"), says "online" on
 * {@code <PUBTOPIC>/status} (retained, "offline" as its will) and tells its lines on its PUBTOPIC too; every PINT
 * seconds it tells there the state of each of its loads, for apps that linked since.
 *
 * Board protocol (the panel data's command strings): a command is "*CHIPID,LOAD,VALUE#" and the board answers
 * with the load's state in the same form; "?" as the value asks for the state; a curtain (device 4) takes O, C
 * and S and reports "state,seconds left" (1 opening, 2 closing, 3 stopped); an IR blaster's frame
 * "*CHIPID,IRn,kHz,header,CODE#" sends CODE on IR output n and is acknowledged "*CHIPID,IRn,1#".
 * A new TCP client first hears the state of every load the board has been set. What the app publishes on the
 * board's SUBTOPIC is a command line too.
 * Device configuration: UDP on 41410 (MHgetStat), HTTP on port 80 (/getStat, /scanNetworks, /setStat,
 * /u/p/d/a/t/e and the firmware upload), the board's own facts from panel-data.json's "boards".
 */
public class BoardStandIn {
    private static BoardStandIn running;
    public final Map<String, Board> boards = new LinkedHashMap<>();

    /** One board: what the panel knows of it, and the state of its loads. */
    public static class Board {
        public final JsonObject detail;
        public final String ip;
        public final int port;
        public final Map<String, String> loads = new LinkedHashMap<>();
        public final List<String> received = new CopyOnWriteArrayList<>();
        final List<OutputStream> clients = new ArrayList<>();
        public MqttClient mqtt;
        /** A board that drops every TCP link at once. */
        public boolean unplugged;
        final Map<String, Long> curtainStops = new LinkedHashMap<>();
        final ExecutorService published = Executors.newSingleThreadExecutor(job -> {
            Thread thread = new Thread(job);
            thread.setDaemon(true);
            return thread;
        });
        public JsonObject stat; // what /getStat and the scan answer report
        String version, uploadPath;

        Board(JsonObject detail) {
            this.detail = detail;
            ip = detail.get("IP").getAsString();
            port = Integer.parseInt(detail.get("PORT").getAsString());
        }

        public String get(String field) {
            return detail.get(field).getAsString();
        }

        /** Links the board to the broker, as it does on power-up; its status shows "online". */
        public synchronized void online(JsonObject account) throws MqttException {
            if (mqtt == null) {
                mqtt = new MqttClient("ssl://" + account.get("broker").getAsString() + ":" + account.get("port").getAsString(),
                        get("CHIPID"), new MemoryPersistence());
            }
            if (!mqtt.isConnected()) {
                MqttConnectOptions options = new MqttConnectOptions();
                options.setUserName(account.get("username").getAsString());
                options.setPassword(account.get("password").getAsString().toCharArray());
                options.setWill(get("PUBTOPIC") + "/status", "offline".getBytes(StandardCharsets.UTF_8), 1, true);
                mqtt.connect(options);
            }
            mqtt.publish(get("PUBTOPIC") + "/status", "online".getBytes(StandardCharsets.UTF_8), 1, true);
        }

        /** The board loses power: its link drops without a word, and the broker tells its will ("offline"). */
        public synchronized void powerOff() throws MqttException {
            mqtt.disconnectForcibly(0, 0, false);
        }

        /** Sends a line to every app connected over TCP, and on the board's PUBTOPIC when it is online. */
        public synchronized void tell(String line) {
            publish(line);
            for (OutputStream out : new ArrayList<>(clients)) {
                try {
                    out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    clients.remove(out);
                }
            }
        }

        private void publish(String line) {
            if (mqtt != null && mqtt.isConnected()) {
                try {
                    mqtt.publish(get("PUBTOPIC"), line.getBytes(StandardCharsets.UTF_8), 0, false);
                } catch (MqttException e) {
                    // the link dropped; the app hears it over TCP
                }
            }
        }

        /** Each time its PINT interval (seconds) comes round, the board tells every load's state on its PUBTOPIC. */
        void reportEvery() throws InterruptedException {
            for (long second = 1; ; second++) {
                Thread.sleep(1000);
                synchronized (this) {
                    if (second % stat.get("PINT").getAsLong() == 0) {
                        for (String state : states()) {
                            publish(state);
                        }
                    }
                }
            }
        }

        /** The answers telling the state of each load the board has been set, IR outputs aside. */
        List<String> states() {
            List<String> states = new ArrayList<>();
            for (String load : loads.keySet()) {
                if (!load.startsWith("IR")) {
                    states.add(state(this, load));
                }
            }
            return states;
        }
    }

    /** Starts every board of the panel's data once per run; each start gives the boards fresh state, online. */
    public static synchronized BoardStandIn start(PanelStandIn panel) throws Exception {
        Broker.start(panel);
        boolean first = running == null;
        if (first) {
            running = new BoardStandIn();
            for (JsonElement plan : panel.data.getAsJsonArray("homeplans")) {
                for (JsonElement room : plan.getAsJsonObject().getAsJsonArray("roomdetail")) {
                    for (JsonElement device : room.getAsJsonObject().getAsJsonArray("devicedetail")) {
                        Board board = new Board(device.getAsJsonObject());
                        running.boards.put(board.ip, board);
                        running.listenTcp(board);
                    }
                }
            }
            running.listenConfiguration(panel);
        }
        for (Board board : running.boards.values()) {
            synchronized (board) {
                board.loads.clear();
                board.received.clear();
                board.online(Broker.account(panel, "1"));
                running.listenMqtt(board);
                board.unplugged = false;
                board.curtainStops.clear();
            }
        }
        running.resetStat(panel);
        if (first) {
            for (Board board : running.boards.values()) {
                daemon(board::reportEvery);
            }
        }
        return running;
    }

    private void listenTcp(Board board) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(board.ip), board.port));
        daemon(() -> {
            while (true) {
                Socket socket = server.accept();
                daemon(() -> serve(board, socket));
            }
        });
    }

    private void serve(Board board, Socket socket) throws IOException {
        OutputStream out = socket.getOutputStream();
        synchronized (board) {
            if (board.unplugged) {
                socket.close();
                return;
            }
            board.clients.add(out);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        // a client that asks at once (the version query) hears its answer first; a room screen that links hears the loads' state
        socket.setSoTimeout(300);
        String line;
        try {
            line = in.readLine();
        } catch (SocketTimeoutException quiet) {
            line = "";
        }
        socket.setSoTimeout(0);
        if (!"*$V#".equals(line)) {
            synchronized (board) {
                for (String state : board.states()) {
                    out.write((state + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                out.flush();
            }
        }
        while (line != null) {
            if (!line.isEmpty()) {
                apply(board, line);
            }
            line = in.readLine();
        }
        synchronized (board) {
            board.clients.remove(out);
        }
        socket.close();
    }

    public static final int CURTAIN_TRAVEL_SECONDS = 15;

    /** Hears what the app publishes on the board's SUBTOPIC, in order, and applies it as a line over TCP. */
    private void listenMqtt(Board board) throws MqttException {
        board.mqtt.subscribe(board.get("SUBTOPIC"), 0, (topic, message) -> board.published.execute(
                () -> apply(board, new String(message.getPayload(), StandardCharsets.ISO_8859_1))));
    }

    /** The board takes a command line and tells everyone linked its answer. */
    void apply(Board board, String line) {
        synchronized (board) {
            board.received.add(line);
            String reply = command(board, line);
            if (reply != null) {
                board.tell(reply);
            }
        }
    }

    /** The board with this chip id. */
    public Board chip(String chipId) {
        for (Board board : boards.values()) {
            if (board.get("CHIPID").equals(chipId)) {
                return board;
            }
        }
        return null;
    }

    /** Applies one command line to the board's state; returns the line the board answers with, if any. */
    String command(Board board, String line) {
        if (line.equals("*$V#")) {
            return "*v" + board.version + "#";
        }
        if (!line.startsWith("*") || !line.endsWith("#")) {
            return null;
        }
        String[] parts = line.substring(1, line.length() - 1).split(",", 3);
        if (parts.length < 3 || !parts[0].equals(board.get("CHIPID"))) {
            return null;
        }
        String load = parts[1];
        String value = parts[2];
        if (load.startsWith("IR")) {
            board.loads.put(load, value.substring(value.lastIndexOf(',') + 1));
            return "*" + parts[0] + "," + load + ",1#";
        }
        if (!value.equals("?")) {
            if (board.get("deviceid").equals("4")) {
                board.curtainStops.remove(load);
                if (value.equals("S")) {
                    board.loads.put(load, "3");
                } else {
                    board.loads.put(load, value.equals("O") ? "1" : "2");
                    board.curtainStops.put(load, System.currentTimeMillis() + CURTAIN_TRAVEL_SECONDS * 1000L);
                }
            } else {
                board.loads.put(load, value);
            }
        }
        return state(board, load);
    }

    /** The board's answer telling a load's state. */
    static String state(Board board, String load) {
        String value = board.loads.getOrDefault(load, "0");
        if (board.get("deviceid").equals("4")) {
            Long stop = board.curtainStops.get(load);
            long left = stop == null ? 0 : (stop - System.currentTimeMillis() + 999) / 1000;
            if (left <= 0) {
                board.curtainStops.remove(load);
                board.loads.put(load, "3");
                value = "3,0";
            } else {
                value = value + "," + left;
            }
        }
        return "*" + board.get("CHIPID") + "," + load + "," + value + "#";
    }

    // ---- device configuration ----
    public static final String IMAGE_HEADER = "MH-FIRMWARE ";
    private static final String[] CONFIGURABLE = {"STASSID", "STAPASS", "BROKER", "BROKERPORT", "MQU", "MQP"};
    private final SecureRandom random = new SecureRandom();
    private JsonArray networks;

    /** Starts the boards that no home plan holds yet, then each board's scan answer and HTTP. */
    private void listenConfiguration(PanelStandIn panel) throws IOException {
        JsonObject own = panel.data.getAsJsonObject("boards");
        for (String chip : own.keySet()) {
            JsonObject stat = own.getAsJsonObject(chip).getAsJsonObject("stat");
            if (stat.has("IP") && !boards.containsKey(stat.get("IP").getAsString())) { // not in a home plan yet
                Board board = new Board(stat);
                boards.put(board.ip, board);
                listenTcp(board);
            }
        }
        for (Board board : boards.values()) {
            listenScan(board);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(board.ip), 80), 10);
            server.createContext("/", exchange -> http(board, exchange));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /** Each board's facts afresh: the boards' common ones, its own, what the home plan says of it and what it derives. */
    private void resetStat(PanelStandIn panel) {
        networks = panel.data.getAsJsonArray("wifinetworks");
        JsonObject facts = panel.data.getAsJsonObject("boards");
        for (Board board : boards.values()) {
            JsonObject common = facts.getAsJsonObject("default");
            JsonObject own = facts.has(board.get("CHIPID")) ? facts.getAsJsonObject(board.get("CHIPID")) : common;
            synchronized (board) {
                board.stat = common.getAsJsonObject("stat").deepCopy();
                for (Map.Entry<String, JsonElement> fact : own.getAsJsonObject("stat").entrySet()) {
                    board.stat.add(fact.getKey(), fact.getValue());
                }
                for (String field : new String[]{"STAMAC", "CHIPID", "HOSTNAME", "IP", "PORT", "PUBTOPIC", "SUBTOPIC"}) {
                    board.stat.add(field, board.detail.get(field));
                }
                // as the board's chip does: its access point's MAC, name and MQTT client id
                board.stat.addProperty("APMAC", "86" + board.get("STAMAC").substring(2));
                board.stat.addProperty("APSSID", board.get("HOSTNAME"));
                board.stat.addProperty("MQCC", board.get("CHIPID"));
                board.version = (own.has("version") ? own : common).get("version").getAsString();
                board.uploadPath = null;
            }
        }
    }

    /** The scan: every board hears the loopback broadcast on 41410 and answers MHgetStat to the sender's 41411. */
    private void listenScan(Board board) throws IOException {
        DatagramSocket in = new DatagramSocket(null);
        in.setReuseAddress(true);
        in.bind(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), 41410));
        DatagramSocket out = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(board.ip), 0));
        daemon(() -> {
            byte[] buffer = new byte[512];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                in.receive(packet);
                if (new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII).equals("MHgetStat")) {
                    byte[] answer;
                    synchronized (board) {
                        answer = board.stat.toString().getBytes(StandardCharsets.UTF_8);
                    }
                    out.send(new DatagramPacket(answer, answer.length, packet.getAddress(), 41411));
                }
            }
        });
    }

    private void http(Board board, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String reply;
        synchronized (board) {
            if (path.equals("/getStat")) {
                reply = board.stat.toString();
            } else if (path.equals("/scanNetworks")) {
                reply = networks.toString();
            } else if (path.equals("/setStat")) {
                reply = configure(board, PanelStandIn.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery())));
            } else if (path.equals("/u/p/d/a/t/e")) {
                reply = newUploadPath(board);
            } else if (board.uploadPath != null && path.equals("/" + board.uploadPath) && exchange.getRequestMethod().equals("POST")) {
                reply = upload(board, exchange);
            } else {
                code = 404;
                reply = "Not found";
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Takes the new Wi-Fi and broker; joining a network it sees gives it that router and signal. */
    private String configure(Board board, Map<String, String> form) {
        for (String field : CONFIGURABLE) {
            if (form.containsKey(field)) {
                board.stat.addProperty(field, form.get(field));
            }
        }
        for (JsonElement network : networks) {
            if (network.getAsJsonObject().get("SSID").getAsString().equals(board.stat.get("STASSID").getAsString())) {
                board.stat.add("RMAC", network.getAsJsonObject().get("BSSID"));
                board.stat.add("RSSI", network.getAsJsonObject().get("RSSI"));
            }
        }
        return board.stat.toString();
    }

    /** A one-time upload path: the path is the token in hex; the answer is the token backwards, in Base64. */
    private String newUploadPath(Board board) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            token.append((char) ('a' + random.nextInt(26)));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : token.toString().getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        board.uploadPath = hex.toString();
        return Base64.getEncoder().encodeToString(token.reverse().toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Flashes the image of the multipart form's "update" part if it is one of ours; the board then reports its version. */
    private String upload(Board board, HttpExchange exchange) throws IOException {
        board.uploadPath = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : body.split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (part.contains("name=\"update\"") && start > 0) {
                String image = part.substring(start + 4, part.length() - 2);
                if (image.startsWith(IMAGE_HEADER) && image.indexOf('\n') > 0) {
                    board.stat.addProperty("FIRMWARE", image.substring(IMAGE_HEADER.length(), image.indexOf('\n')));
                    return "Update Success";
                }
            }
        }
        return "Update Failed";
    }

    interface Job {
        void run() throws Exception;
    }

    static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the peer went away
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
