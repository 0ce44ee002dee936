package com.ralvelor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside image and audio hosts, which cannot be reached here. It answers GET
 * and HEAD, with Content-Length, for the page images (/quran/images/tajweed/<page>.png,
 * /tajweed_png/<page>.png) with a placeholder PNG in a colour of that page's own, for pages 1..604,
 * and for the aya files (/quran/Audio/<reader>/<sura3><aya3>.qp3,
 * /ayat/mp3/<folder>/<sura3><aya3>.mp3) with a short silent WAV; anything else is 404. The app's
 * addresses stay as they are: the JVM's http.proxyHost/http.proxyPort send them here.
 */
public class QuranHosts {
    private static final Pattern PAGE = Pattern.compile("/(quran/images/tajweed|tajweed_png)/(\\d+)\\.png");
    private static final Pattern AYA = Pattern.compile("/(quran/Audio|ayat/mp3)/[^/]+/(\\d{3})(\\d{3})\\.(qp3|mp3)");

    /** The paths answered with a file, in order, so that a test can tell which host was used. */
    public static final List<String> served = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;

    /** Starts on a free local port and points the JVM's http proxy at it. */
    public QuranHosts() throws IOException {
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body = body(exchange.getRequestURI().getPath());
        boolean head = exchange.getRequestMethod().equals("HEAD");
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            served.add(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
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
