/*
 * The stand-in for the app's socket server (https://socket.example, path /io), a socket.io server
 * over websockets. A client authenticates with a token that the API stand-in issued ("auth",
 * answered with code "0", or with the token error); notice() sends a "notice" to a user's clients.
 */
package com.torvetor.standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketStandIn {

    public static final String HOST = "socket.example";

    private final ApiStandIn mApi;
    private final SocketIOServer mServer;
    private final Map<SocketIOClient, String> mUsers = new ConcurrentHashMap<>();

    SocketStandIn(ApiStandIn api, byte[] keyStore, String password) {
        mApi = api;
        Configuration config = new Configuration();
        config.setHostname(HOST);
        config.setPort(443);
        config.setContext("/io");
        config.setTransports(Transport.WEBSOCKET);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(new ByteArrayInputStream(keyStore));
        config.setKeyStorePassword(password);
        // A run right after another finds the port's old connections still closing.
        config.getSocketConfig().setReuseAddress(true);
        mServer = new SocketIOServer(config);
        mServer.addEventListener("auth", Map.class, (client, auth, ack) -> {
            String user = mApi.userOfToken(auth == null ? null : String.valueOf(auth.get("token")));
            Map<String, Object> reply = new ConcurrentHashMap<>();
            if (user == null) {
                reply.put("code", "109001010");
                reply.put("msg", "wrong token");
            } else {
                mUsers.put(client, user);
                reply.put("code", "0");
                reply.put("msg", "success");
            }
            client.sendEvent("auth", reply);
        });
        mServer.addDisconnectListener(mUsers::remove);
    }

    void start() throws InterruptedException {
        // The address may still be held for a moment by the previous run.
        for (int attempt = 1; ; attempt++) {
            try {
                mServer.start();
                return;
            } catch (RuntimeException e) {
                if (attempt == 10) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    void stop() {
        mServer.stop();
    }

    /**
     * Sends a notice to each client that the user authenticated.
     */
    public void notice(String userId, Object data) {
        for (Map.Entry<SocketIOClient, String> entry : mUsers.entrySet()) {
            if (entry.getValue().equals(userId)) {
                entry.getKey().sendEvent("notice", data);
            }
        }
    }
}
