/*
 * Stand-in for the game's web server: www.game-server.example /service/{fetchstars,currentupgrade,saveshop,addstar}.php
 * and /upgrades/currentupgrade.php, www.game-host.example /scores/addstar.php, www.studio.example /game/version.php.
 * The JVM reaches it as its HTTP proxy for version.php and, for the player requests, which it takes over https only,
 * on port 443 of this machine with the key of keystore target/webstub.p12 (password webstub, made by the build and
 * trusted by the test JVM). It keeps each player's stars and ten upgrade levels in memory and speaks WebPoster's
 * format (POST data=<hex>, AesCipher both ways). version.php answers system property webstub.version (default 20).
 */
package com.caldelia.bomby.server;

import com.caldelia.bomby.multiplayer.AesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** A small in-memory web server for the game's star and upgrade requests. */
public final class WebServerStub {

    private final HttpServer server;
    private final HttpsServer tlsServer;
    /** Per player id: [0] = stars, [1..10] = upgrade levels 0..9. */
    private final Map<String, int[]> players = new HashMap<>();
    /** Per player id: the display name last sent with it. */
    private final Map<String, String> names = new HashMap<>();

    private WebServerStub(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/webstub.p12")) {
            keys.load(in, "webstub".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "webstub".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
    }

    /** Start the server on the port of system property webstub.port (default 8380) and on 443 for https. */
    public static WebServerStub start() throws Exception {
        return new WebServerStub(Integer.getInteger("webstub.port", 8380));
    }

    /** Stop the server and free its ports. */
    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
    }

    /** The live record of a player (created with zeros): [0] = stars, [1..10] = upgrade levels; read or seed it. */
    public synchronized int[] player(String id) {
        return players.computeIfAbsent(id, k -> new int[11]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        int code = 200;
        try {
            if (!(exchange instanceof HttpsExchange) && !path.equals("/game/version.php")) {
                throw new IOException("player requests come over https");
            }
            reply = path.equals("/game/version.php") ? String.valueOf(Integer.getInteger("webstub.version", 20)) : AesCipher.toHex(new AesCipher().encrypt(answer(path, body)));
        } catch (Exception e) {
            reply = "";
            code = 400;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decode a WebPoster payload "id,name,...,<random>" and answer it in plain text. */
    private synchronized String answer(String path, String body) throws Exception {
        String hex = URLDecoder.decode(body.substring(body.indexOf('=') + 1), "UTF-8");
        String plain = new String(new AesCipher().decrypt(hex), StandardCharsets.UTF_8).trim();
        String[] f = plain.substring(0, plain.lastIndexOf(',')).split(",");
        int[] p = player(f[0]);
        if (!path.endsWith("/addstar.php")) {
            names.put(f[0], f[1]);
        }
        switch (path) {
            case "/service/fetchstars.php":
                return String.valueOf(p[0]);
            case "/service/currentupgrade.php":
            case "/upgrades/currentupgrade.php":
                StringBuilder levels = new StringBuilder(String.valueOf(p[1]));
                for (int i = 2; i <= 10; i++) {
                    levels.append(',').append(p[i]);
                }
                return levels.toString();
            case "/service/saveshop.php":
                for (int i = 1; i <= 10; i++) {
                    p[i] = Integer.parseInt(f[i + 1]);
                }
                return "1";
            case "/service/addstar.php":
            case "/scores/addstar.php":
                // MatchScreen sends "id,name,count"; ShopScreen "id,name"+"count", whose count follows the name sent before
                p[0] = Math.max(0, p[0] + Integer.parseInt(f.length > 2 ? f[2] : f[1].substring(names.get(f[0]).length())));
                return String.valueOf(p[0]);
            default:
                throw new IOException("unknown path " + path);
        }
    }
}
