package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (https://api.sample-host.example, http://api.example).
 * The JVM maps those host names to 127.0.0.1 (stubs/hosts); this answers there, on 443 with the
 * certificate in stubs/standin.p12 and on 80 in plain HTTP, with the file under stubs/data/ named by
 * the request path (404 when there is none).
 */
public class StandInServer implements HttpHandler {
    private final File root;
    private HttpsServer https;
    private HttpServer http;

    public StandInServer(File root) {
        this.root = root;
    }

    public static StandInServer start(File stubs, int httpsPort, int httpPort) throws Exception {
        StandInServer s = new StandInServer(new File(stubs, "data"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(stubs, "standin.p12"))) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.https.createContext("/", s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        s.http.createContext("/", s);
        s.https.start();
        s.http.start();
        return s;
    }

    public static StandInServer start() throws Exception {
        return start(new File("stubs"), 443, 80);
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File f = new File(root, path);
        boolean ok = "GET".equals(ex.getRequestMethod()) && !path.contains("..") && f.isFile();
        byte[] body = ok ? Files.readAllBytes(f.toPath()) : ("no " + path).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", ok ? "application/json; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(ok ? 200 : 404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs until killed: java -cp target/classes standin.StandInServer */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in on 127.0.0.1:443 (https) and :80 (http)");
    }
}
