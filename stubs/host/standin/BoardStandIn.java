package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the home's boards (a device): each board of the panel data listens on its own loopback IP,
 * keeps its loads' state and answers from it. TCP: one line per command on the board's PORT. MQTT: each board is
 * linked to the panel's broker with the boards' account (serverdetail id "1"), says "online" on
 * {@code <PUBTOPIC>/status} (retained, "offline" as its will) and tells its lines on its PUBTOPIC too.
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
        public final List<String> received = new ArrayList<>();
        final List<OutputStream> clients = new ArrayList<>();
        public MqttClient mqtt;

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
            if (mqtt != null && mqtt.isConnected()) {
                try {
                    mqtt.publish(get("PUBTOPIC"), line.getBytes(StandardCharsets.UTF_8), 0, false);
                } catch (MqttException e) {
                    // the link dropped; the app hears it over TCP
                }
            }
            for (OutputStream out : new ArrayList<>(clients)) {
                try {
                    out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    clients.remove(out);
                }
            }
        }
    }

    /** Starts every board of the panel's data once per run; each start gives the boards fresh state, online. */
    public static synchronized BoardStandIn start(PanelStandIn panel) throws Exception {
        Broker.start(panel);
        if (running == null) {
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
        }
        for (Board board : running.boards.values()) {
            synchronized (board) {
                board.loads.clear();
                board.received.clear();
                board.online(Broker.account(panel, "1"));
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
            board.clients.add(out);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String line;
        while ((line = in.readLine()) != null) {
            synchronized (board) {
                board.received.add(line);
                String reply = command(board, line);
                if (reply != null) {
                    board.tell(reply);
                }
            }
        }
        synchronized (board) {
            board.clients.remove(out);
        }
        socket.close();
    }

    /** Applies one command line to the board's state; returns the line the board answers with, if any. */
    String command(Board board, String line) {
        return null;
    }

    interface Job {
        void run() throws IOException;
    }

    static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // the peer went away
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
