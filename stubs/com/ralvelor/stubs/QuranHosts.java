package com.ralvelor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside image and audio hosts, which cannot be reached here. It answers GET
 * and HEAD, with Content-Length, for the page images (/quran/images/tajweed/<page>.png,
 * /tajweed_png/<page>.png) with a placeholder PNG in a colour of that page's own, for pages 1..604,
 * and for the aya files (/quran/Audio/<reader>/<sura3><aya3>.qp3,
 * /ayat/mp3/<folder>/<sura3><aya3>.mp3) with a short silent WAV; anything else is 404. The app's
 * addresses stay as they are: the JVM's http.proxyHost/http.proxyPort send them here, and
 * https.proxyHost/https.proxyPort send the https ones through a CONNECT tunnel to a TLS side whose
 * certificate, made by keytool for the image hosts' names, the JVM is set to trust.
 */
public class QuranHosts {
    private static final Pattern PAGE = Pattern.compile("/(quran/images/tajweed|tajweed_png)/(\\d+)\\.png");
    private static final Pattern AYA = Pattern.compile("/(quran/Audio|ayat/mp3)/[^/]+/(\\d{3})(\\d{3})\\.(qp3|mp3)");

    private static final String PASSWORD = "quran-hosts";

    /** The addresses answered with a file (scheme, host and path), in order, so that a test can tell which host was used. */
    public static final List<String> served = Collections.synchronizedList(new ArrayList<>());

    /** Path beginnings that a test has the hosts answer with this status, and a short text, instead of a file. */
    public static final Map<String, Integer> status = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket tunnel;

    /** Starts on free local ports and points the JVM's http and https proxies at them. */
    public QuranHosts() throws IOException, GeneralSecurityException, InterruptedException {
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        Path keys = Files.createTempDirectory("quran-hosts").resolve("hosts.p12");
        keys.getParent().toFile().deleteOnExit();
        keys.toFile().deleteOnExit();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                "-alias", "hosts", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=quran-hosts",
                "-ext", "SAN=dns:images.example,dns:quran.ksu.edu.sa").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(context));
        tls.createContext("/", this::answer);
        tls.start();
        System.setProperty("javax.net.ssl.trustStore", keys.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    public void stop() throws IOException {
        server.stop(0);
        tls.stop(0);
        tunnel.close();
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers one CONNECT request, then carries the bytes both ways between the client and the TLS side. */
    private void connect(Socket client) {
        try (Socket c = client; Socket side = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
            c.setTcpNoDelay(true);
            side.setTcpNoDelay(true);
            InputStream in = c.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(side.getOutputStream());
                    side.shutdownOutput();
                } catch (IOException e) {
                    // either end closed
                }
            });
            side.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) {
            // either end closed
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Integer code = status.entrySet().stream().filter(e -> path.startsWith(e.getKey()))
                .map(Map.Entry::getValue).findFirst().orElse(200);
        byte[] body = code == 200 ? body(path) : ("status " + code).getBytes(StandardCharsets.US_ASCII);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            if (code == 200) {
                served.add((exchange instanceof HttpsExchange ? "https://" : "http://")
                        + exchange.getRequestHeaders().getFirst("Host") + path);
            } else {
                exchange.getResponseHeaders().set("Location", "/");
            }
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
        exchange.close();
    }

    private static byte[] body(String path) throws IOException {
        Matcher page = PAGE.matcher(path);
        if (page.matches()) {
            int number = Integer.parseInt(page.group(2));
            return number >= 1 && number <= 604 ? pageImage(number) : null;
        }
        Matcher aya = AYA.matcher(path);
        if (aya.matches() && Integer.parseInt(aya.group(2)) >= 1 && Integer.parseInt(aya.group(2)) <= 114) {
            return silentWav(Integer.parseInt(aya.group(3)));
        }
        return null;
    }

    private static byte[] pageImage(int page) throws IOException {
        BufferedImage image = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(page * 0.618034f, 0.35f, 0.95f);
        for (int y = 0; y < 180; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** 8 kHz, 8-bit mono silence, a tenth of a second per aya number, so files differ in length. */
    private static byte[] silentWav(int aya) {
        int samples = 800 * (1 + aya % 10);
        byte[] wav = new byte[44 + samples];
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int t = 0; t < 4; t++) {
            for (int i = 0; i < 4; i++) {
                wav[at[t] + i] = (byte) tags[t].charAt(i);
            }
        }
        int[][] fields = {{4, 36 + samples, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, 8000, 4},
                {28, 8000, 4}, {32, 1, 2}, {34, 8, 2}, {40, samples, 4}};
        for (int[] f : fields) {
            for (int i = 0; i < f[2]; i++) {
                wav[f[0] + i] = (byte) (f[1] >> (8 * i));
            }
        }
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 128);
        return wav;
    }
}
