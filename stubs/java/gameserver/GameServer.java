/*
 * Stand-in for the game's servers: the redeem (cdkey) server, the stats server and the time server.
 * All three answer on one port of this machine; stubs/hosts points their host names here.
 *   redeem: POST /cdkey/cdkey/cdkeyin.php with the form field "para" (JSON data + sign). Answers the
 *           coins of a held, unused code (the code is then used), 0 for an unknown or used code,
 *           -1 for a bad request and -2 for a bad sign.
 *   stats:  POST /third_party_statistics with Reporter's form. Keeps and prints it, answers "ok".
 *   time:   any other request. Answers with its HTTP Date header.
 * Run: java -cp <classes>:<android-all jar, for org.json> gameserver.GameServer [port [codes file]]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GameServer {

    public static final String REDEEM_PATH = "/cdkey/cdkey/cdkeyin.php";
    public static final String STATS_PATH = "/third_party_statistics";

    /** The salt that the game's redeem box signs with. */
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private final HttpServer server;
    private final Map<String, Integer> codes = new HashMap<>();
    private final Set<String> used = new HashSet<>();
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    public GameServer(int port, File codesFile) throws IOException {
        for (String line : Files.readAllLines(codesFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+");
            codes.put(parts[0], Integer.parseInt(parts[1]));
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(REDEEM_PATH, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                answer(ex, redeem(readForm(ex).get("para")));
            }
        });
        server.createContext(STATS_PATH, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = readForm(ex);
                reports.add(form);
                System.out.println("stats: " + form);
                answer(ex, "ok");
            }
        });
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                answer(ex, "");
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stats forms received so far, oldest first. */
    public List<Map<String, String>> getReports() {
        return reports;
    }

    private synchronized String redeem(String para) {
        String result;
        try {
            JSONObject json = new JSONObject(para);
            JSONObject data = json.getJSONObject("data");
            for (String key : new String[]{"devicetype", "gameVersion", "ts"}) {
                data.getString(key);
            }
            String cdkey = data.getString("cdkey");
            String sign = md5(data.getString("gameID") + data.getString("channelID")
                    + data.getString("device") + cdkey + SIGN_SALT);
            if (!sign.equals(json.getString("sign"))) {
                result = "-2";
            } else if (!codes.containsKey(cdkey) || !used.add(cdkey)) {
                result = "0";
            } else {
                result = codes.get(cdkey) + "";
            }
        } catch (Exception e) {
            result = "-1";
        }
        System.out.println("redeem: " + para + " -> " + result);
        return result;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : out.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Date",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File codesFile = new File(args.length > 1 ? args[1] : "stubs/cdkeys.txt");
        new GameServer(port, codesFile).start();
        System.out.println("game servers on port " + port + ", codes from " + codesFile);
    }
}
