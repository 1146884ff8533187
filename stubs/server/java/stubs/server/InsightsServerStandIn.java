/*
 * Stand-in for the Insights server, https://server.sdk-vendor.example/logs/insights. Its first call
 * checks whether the app's key is registered, a licence-style check, so this stand-in refuses every
 * request with HTTP 403 and a short body, and keeps nothing.
 *
 * The JVM reaches it by settings only (pom.xml, surefire): https.proxyHost/https.proxyPort name this
 * loopback proxy, which accepts CONNECT to server.sdk-vendor.example:443 and ends TLS there with a
 * certificate for that host, made by keytool at build time and trusted through
 * javax.net.ssl.trustStore. Surefire registers this class as a JUnit RunListener, so every test and
 * example run starts it; no test starts it.
 */
package stubs.server;

import org.junit.runner.notification.RunListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class InsightsServerStandIn extends RunListener {
    private static final String HOST = "server.sdk-vendor.example";
    private static final String BODY = "This app's key is not registered.";
    private static SSLContext tls;

    public InsightsServerStandIn() throws Exception {
        start();
    }

    private static synchronized void start() throws Exception {
        if (tls != null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.server.keyStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS classes now: once Robolectric puts Conscrypt first among the
        // security providers, their late set-up would take Conscrypt's EC parameters and fail.
        tls.createSSLEngine();

        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket server;
        try {
            server = new ServerSocket(Integer.getInteger("https.proxyPort", 0), 50, loopback);
        } catch (IOException taken) {
            server = new ServerSocket(0, 50, loopback);
        }
        System.setProperty("https.proxyHost", loopback.getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        ServerSocket listening = server;
        daemon(() -> {
            while (true) {
                Socket client = listening.accept();
                daemon(() -> serve(client));
            }
        });
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception ignored) {
                // A dropped connection ends only its own thread.
            }
        }, "insights-server-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** A CONNECT to the server's host becomes a TLS tunnel; any request is answered 403. */
    private static void serve(Socket client) throws IOException {
        try (Socket plain = client) {
            if (readHead(plain.getInputStream()).startsWith("CONNECT " + HOST + ":443 ")) {
                plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(plain, HOST, 443, false);
                tunnel.setUseClientMode(false);
                try (SSLSocket secure = tunnel) {
                    readHead(secure.getInputStream());
                    refuse(secure.getOutputStream());
                }
            } else {
                refuse(plain.getOutputStream());
            }
        }
    }

    /** Reads a request's line and headers and skips its body; returns the request line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        String first = null;
        long length = 0;
        for (int c; (c = in.read()) != -1; ) {
            if (c != '\n') {
                if (c != '\r') line.write(c);
                continue;
            }
            String text = line.toString(StandardCharsets.US_ASCII);
            line.reset();
            if (first == null) {
                first = text;
            } else if (text.isEmpty()) {
                break;
            } else if (text.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Long.parseLong(text.substring(15).trim());
            }
        }
        in.skipNBytes(length);
        return first == null ? "" : first;
    }

    private static void refuse(OutputStream out) throws IOException {
        byte[] body = BODY.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 403 Forbidden\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
