// Stand-in for the server behind TapMomentHelper's CONVERT_XDID_URL: HTTPS on 127.0.0.1:443, answering from stubs/bindings.tsv.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TapIdServer {
    /** Serves until the JVM ends; a second start in the same JVM does nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("tapid.server.started") != null) {
            return;
        }
        // The clients' trust store holds this server's key too.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v2/user/getTapIdByUserId", TapIdServer::getTapIdByUserId);
        server.start();
        System.setProperty("tapid.server.started", "true");
    }

    private static void getTapIdByUserId(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String reply = "{\"status\":0,\"msg\":\"no TapTap id is bound to this user\"}";
        // Each line: client id, user id, bound TapTap id, its type; tab-separated.
        for (String line : Files.readAllLines(Paths.get("stubs/bindings.tsv"))) {
            String[] f = line.split("\t");
            if (f.length == 4 && f[0].equals(query.get("client_id")) && f[1].equals(query.get("user_id"))) {
                reply = "{\"status\":1,\"id\":\"" + f[2] + "\",\"type\":" + f[3] + "}";
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
