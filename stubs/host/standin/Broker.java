package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.JdkSslContext;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Not a stand-in: the real MQTT broker, Moquette, started in this process where the panel's serverdetail id "2"
 * (the app's) says it is, with TLS from the panel's keystore. It lets in the accounts that the panel data names
 * (serverdetail id "1" for the boards, id "2" for the app) and no one else. It notes who connects and what each
 * client subscribes to, so that tests can check what the broker got. Moquette 0.17 tells a will to the subscribers
 * but does not keep it when it asks to be retained (MQTT 3.1.1, 3.1.2.7): this class keeps it, as a retained message.
 */
public class Broker {
    private static Broker running;
    public final Server server = new Server();
    public final List<String> got = new CopyOnWriteArrayList<>();
    private final Map<String, MqttPublishMessage> retainedWills = new ConcurrentHashMap<>();
    private PanelStandIn panel;

    /** Starts the broker once per run; it checks accounts against the panel's current data. */
    public static synchronized Broker start(PanelStandIn panel) throws Exception {
        if (running == null) {
            running = new Broker();
            running.panel = panel;
            running.listen(account(panel, "2"));
        }
        running.got.clear();
        return running;
    }

    /** The serverdetail entry with this id. */
    public static JsonObject account(PanelStandIn panel, String id) {
        for (JsonElement entry : panel.data.getAsJsonArray("serverdetail")) {
            if (entry.getAsJsonObject().get("id").getAsString().equals(id)) {
                return entry.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no serverdetail " + id);
    }

    private void listen(JsonObject app) throws Exception {
        Properties config = new Properties();
        config.setProperty("host", InetAddress.getByName(app.get("broker").getAsString()).getHostAddress());
        config.setProperty("port", "disabled");
        config.setProperty("ssl_port", app.get("port").getAsString());
        config.setProperty("allow_anonymous", "false");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        javax.net.ssl.SSLContext tls = PanelStandIn.sslContext();
        server.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "tests";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                got.add("connect " + msg.getClientID());
                retainedWills.remove(msg.getClientID());
                if (msg.isWillFlag() && msg.isWillRetain()) {
                    retainedWills.put(msg.getClientID(), MqttMessageBuilders.publish().topicName(msg.getWillTopic())
                            .qos(MqttQoS.valueOf(msg.getWillQos())).retained(true)
                            .payload(Unpooled.copiedBuffer(msg.getWillMessage())).build());
                }
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage msg) {
                MqttPublishMessage will = retainedWills.remove(msg.getClientID());
                if (will != null) {
                    server.internalPublish(will, "broker");
                }
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                got.add("subscribe " + msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                got.add("unsubscribe " + msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }), () -> new JdkSslContext(tls, false, ClientAuth.NONE), this::allowed, new PermitAllAuthorizatorPolicy());
    }

    private boolean allowed(String clientId, String user, byte[] password) {
        synchronized (panel) {
            for (JsonElement entry : panel.data.getAsJsonArray("serverdetail")) {
                JsonObject account = entry.getAsJsonObject();
                if (account.get("username").getAsString().equals(user) && password != null
                        && account.get("password").getAsString().equals(new String(password, StandardCharsets.UTF_8))) {
                    return true;
                }
            }
            return false;
        }
    }
}
