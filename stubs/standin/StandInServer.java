// Stand-in for the app's outside servers (backup.example, dairy-updates.example, dairyapp.example,
// sms.rootflyinfo.com, fcm.googleapis.com): one JDK HTTP and HTTPS server on 127.0.0.1 that routes by the
// Host header. It stores uploaded backups and serves them back, answers the version check with the version
// it was started with, records admin notices, gateway SMS, FCM messages, uploads and licence checks, and
// refuses every licence check with {"success":"fail"}. A run points the host names at 127.0.0.1 with
// -Djdk.net.hosts.file=stubs/standin/hosts and trusts the certificate with
// -Djavax.net.ssl.trustStore=stubs/standin/standin.p12 -Djavax.net.ssl.trustStorePassword=standin.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    // The PKCS12 file that holds the server's key and certificate; also the client's trust store, so a run
    // that names it as javax.net.ssl.trustStore needs no other setting.
    public static final String KEYSTORE = System.getProperty("javax.net.ssl.trustStore", "stubs/standin/standin.p12");
    public static final String PASSWORD = "standin";

    private static final Map<String, byte[]> backups = new ConcurrentHashMap<>();
    private static final List<String> records = new ArrayList<>();
    private static String version;
    private static String recordFile;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    /**
     * Starts the server with no stored backups and no records. version is the answer to the version check;
     * recordFile (may be null) gets one line a record appended, with line breaks written as \n.
     */
    public static synchronized void start(String version, String recordFile, int httpPort, int httpsPort) throws Exception {
        stop();
        StandInServer.version = version;
        StandInServer.recordFile = recordFile;
        backups.clear();
        synchronized (records) {
            records.clear();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", StandInServer::handle);
        https.createContext("/", StandInServer::handle);
        http.setExecutor(executor);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            http = null;
            https = null;
        }
    }

    /**
     * What the server has received, oldest first, one string each: "notice <data>", "sms <query>",
     * "fcm <body>", "upload <name> <size>", "licence <query or body>"; queries URL-decoded, bodies as sent.
     */
    public static List<String> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    // args: version [record file [http port https port]]; ports default to 80 and 443.
    public static void main(String[] args) throws Exception {
        String v = args.length > 0 ? args[0] : "1";
        String file = args.length > 1 ? args[1] : null;
        int httpPort = args.length > 3 ? Integer.parseInt(args[2]) : 80;
        int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        start(v, file, httpPort, httpsPort);
        System.out.println("Stand-in server on 127.0.0.1:" + httpPort + " (http) and :" + httpsPort
                + " (https), version " + v + (file != null ? ", records in " + file : ""));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();

            if (host.equals("backup.example")) {
                if (method.equals("POST")) {
                    upload(ex, body);
                } else if (path.startsWith("/db/") && backups.containsKey(path.substring(4))) {
                    send(ex, 200, backups.get(path.substring(4)), "application/octet-stream");
                } else {
                    send(ex, 404, "not found");
                }
            } else if (host.equals("dairy-updates.example") && path.equals("/j.php")) {
                send(ex, 200, version);
            } else if (host.equals("dairyapp.example") && path.equals("/milkynotitoadmin.php")) {
                record("notice " + decode(query == null ? "" : query.replaceFirst("^data=", "")));
                send(ex, 200, "ok");
            } else if (host.equals("dairyapp.example")) {
                record("licence " + (query != null ? decode(query) : new String(body, StandardCharsets.UTF_8)));
                ex.getResponseHeaders().set("Content-Type", "application/json");
                send(ex, 200, "{\"success\":\"fail\"}");
            } else if (host.equals("sms.rootflyinfo.com") && path.equals("/submitsms.jsp")) {
                record("sms " + decode(query == null ? "" : query));
                send(ex, 200, "ok");
            } else if (host.equals("fcm.googleapis.com") && path.equals("/fcm/send") && method.equals("POST")) {
                record("fcm " + new String(body, StandardCharsets.UTF_8));
                ex.getResponseHeaders().set("Content-Type", "application/json");
                send(ex, 200, "{\"message_id\":1}");
            } else {
                send(ex, 404, "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    // A multipart/form-data upload stores its file part under the part's file name.
    private static void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (b.find()) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher f = Pattern.compile("filename=\"([^\"]+)\"").matcher(end < 0 ? "" : part.substring(0, end));
                if (f.find()) {
                    String content = part.substring(end + 4);
                    if (content.endsWith("\r\n")) {
                        content = content.substring(0, content.length() - 2);
                    }
                    byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
                    backups.put(f.group(1), data);
                    record("upload " + f.group(1) + " " + data.length);
                    send(ex, 200, "ok");
                    return;
                }
            }
        }
        send(ex, 400, "no file");
    }

    private static void record(String line) throws IOException {
        synchronized (records) {
            records.add(line);
            if (recordFile != null) {
                try (Writer w = new FileWriter(recordFile, StandardCharsets.UTF_8, true)) {
                    w.write(line.replace("\r", "\\r").replace("\n", "\\n") + "\n");
                }
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
