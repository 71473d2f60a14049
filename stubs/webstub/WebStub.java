package webstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the three outside web services the app calls at fixed https addresses:
 * <ul>
 * <li>the feedback form, https://feedback.example/feedbackapp.php (CustomDialog.sendFeedback posts
 * mail, appname, comments and rating form-encoded): each submission is appended to the file named
 * by -Dwebstub.feedback (default target/webstub/feedback.txt), answered with a plain "OK";</li>
 * <li>the monster images, https://images.example/assets/monsters/&lt;id&gt;.png (DetailActivity
 * checks them with HEAD and Glide GETs them): any id answers with one plain grey placeholder PNG;</li>
 * <li>the card printer, https://cardprinter.example/DDcards/cards.php (CardPrintListener posts
 * cards=&lt;JSON&gt;&amp;secret=... in a WebView): a plain stand-in for the renderer, answering with
 * a simple HTML page that lists the posted cards' titles.</li>
 * </ul>
 * One HttpsServer on port 443 serves all three paths. The app's addresses stay as they are: the JVM
 * is pointed here by settings alone, a hosts file (-Djdk.net.hosts.file) giving the three names
 * 127.0.0.1, the certificate the build makes with keytool as -Djavax.net.ssl.keyStore (used through
 * SSLContext.getDefault()) and trusted through -Djavax.net.ssl.trustStore.
 */
public final class WebStub {

    public static final Path FEEDBACK = Paths.get(System.getProperty("webstub.feedback", "target/webstub/feedback.txt"));

    private static final Pattern CARD_TITLE = Pattern.compile("\"title\":\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final HttpsServer server;
    private final byte[] placeholder;

    private WebStub() throws IOException, NoSuchAlgorithmException {
        placeholder = placeholderPng();
        server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/feedbackapp.php", this::feedback);
        server.createContext("/assets/monsters/", this::monsterImage);
        server.createContext("/DDcards/cards.php", this::cards);
    }

    /** Starts serving on port 443. */
    public static WebStub start() throws IOException, NoSuchAlgorithmException {
        WebStub stub = new WebStub();
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(1);
    }

    private void feedback(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String entry = "mail: " + form.get("mail") + "\n"
                + "appname: " + form.get("appname") + "\n"
                + "comments: " + form.get("comments") + "\n"
                + "rating: " + form.get("rating") + "\n\n";
        Files.createDirectories(FEEDBACK.toAbsolutePath().getParent());
        Files.write(FEEDBACK, entry.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        answer(exchange, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
    }

    private void monsterImage(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else {
            answer(exchange, "image/png", placeholder);
        }
    }

    private void cards(HttpExchange exchange) throws IOException {
        String cards = form(exchange).get("cards");
        StringBuilder html = new StringBuilder("<html><body><h1>Cards</h1><ul>");
        Matcher m = CARD_TITLE.matcher(cards);
        while (m.find()) {
            html.append("<li>").append(m.group(1).replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
        }
        html.append("</ul></body></html>");
        answer(exchange, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
