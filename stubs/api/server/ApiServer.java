/* Stand-in for the room's REST API server (https://app.example/api/...), which can't be had here.
   It keeps its state in memory and serves the images it names, over TLS with a certificate made for
   app.example that start() has the app trust; the app reaches it through the https.proxyHost/https.proxyPort
   settings that start() points at its tunnel. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ApiServer implements HttpHandler {

    private static final String IMAGES = "https://app.example/img/";

    private final Map<String, String[]> users = new HashMap<>();          // id -> name, image
    private final Map<String, String[]> gifts = new LinkedHashMap<>();  // id -> name, image, coin
    private final Map<String, String[]> seats = new HashMap<>();          // group -> user id per seat, null when free
    private final Map<String, JSONArray> chats = new HashMap<>();
    private final Map<String, List<String[]>> requests = new HashMap<>(); // group -> pending (user id, seat no)
    private static SSLContext tls;
    private HttpsServer https;
    private ServerSocket proxy;

    ApiServer() throws JSONException {
        String[] names = {"Asha", "Ravi", "Mira", "Kabir"};
        for (int i = 0; i < names.length; i++) {
            users.put(String.valueOf(i + 1), new String[]{names[i], IMAGES + names[i] + ".png"});
        }
        String[][] giftList = {{"Rose", "10"}, {"Crown", "50"}, {"Car", "200"}};
        for (int i = 0; i < giftList.length; i++) {
            gifts.put(String.valueOf(i + 1), new String[]{giftList[i][0], IMAGES + giftList[i][0] + ".png", giftList[i][1]});
        }
        seats("1")[1] = "2";
        chat("1", "2", "Welcome to the room!", "0");
    }

    /** Starts the stand-in and its tunnel on free ports of this machine and points the app's HTTPS proxy at it. */
    public static ApiServer start() throws Exception {
        ApiServer api = new ApiServer();
        api.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        api.https.createContext("/", api);
        api.https.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        api.proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(api::tunnel).start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(api.proxy.getLocalPort()));
        return api;
    }

    public void stop() throws IOException {
        proxy.close();
        https.stop(0);
    }

    /** A key and certificate for app.example, made once with the JDK's keytool; the app trusts that certificate. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            File keys = File.createTempFile("app.example", ".p12");
            keys.delete();
            keys.deleteOnExit();
            char[] password = "stand-in".toCharArray();
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                    "-keystore", keys.getPath(), "-storepass", new String(password), "-dname", "CN=app.example",
                    "-ext", "SAN=dns:app.example").inheritIO().start().waitFor();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                store.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(store);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return tls;
    }

    /** The HTTPS proxy: answers each CONNECT, then passes the bytes both ways between the app and the server. */
    private void tunnel() {
        try {
            while (true) {
                Socket app = proxy.accept(), server = new Socket("127.0.0.1", https.getAddress().getPort());
                InputStream in = app.getInputStream();
                for (int c, last = 0; (c = in.read()) >= 0 && !(c == '\n' && last == '\n'); ) {
                    last = c == '\r' ? last : c;
                }
                app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
                pipe(in, server.getOutputStream(), app, server);
                pipe(server.getInputStream(), app.getOutputStream(), app, server);
            }
        } catch (IOException closed) {
            // stop() closed the proxy.
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket... ends) {
        new Thread(() -> {
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = from.read(buffer)) > 0; ) {
                    to.write(buffer, 0, n);
                }
            } catch (IOException closed) {
                // the other end closed
            }
            for (Socket end : ends) {
                try {
                    end.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }).start();
    }

    private String[] seats(String group) {
        return seats.computeIfAbsent(group, g -> new String[8]);
    }

    private JSONArray chats(String group) {
        return chats.computeIfAbsent(group, g -> new JSONArray());
    }

    public List<String[]> requests(String group) {
        return requests.computeIfAbsent(group, g -> new ArrayList<>());
    }

    private void chat(String group, String sender, String message, String notification) throws JSONException {
        JSONArray chat = chats(group);
        chat.put(new JSONObject().put("id", String.valueOf(chat.length() + 1)).put("sender_name", users.get(sender)[0])
                .put("sender_image", users.get(sender)[1]).put("message", message).put("notification", notification));
    }

    private String[] pending(String group, String seatNo) {
        for (String[] request : requests(group)) {
            if (request[1].equals(seatNo)) {
                return request;
            }
        }
        return null;
    }

    /** Answers one call of the API, by its name and its form parameters. */
    public synchronized JSONObject answer(String name, Map<String, String> p) throws JSONException {
        String group = p.get("group_id"), seatNo = String.valueOf(p.get("seat_no"));
        int seat = seatNo.matches("[1-8]") ? Integer.parseInt(seatNo) - 1 : -1;
        JSONObject ok = new JSONObject().put("status", "success"), failed = new JSONObject().put("status", "failed");
        switch (name) {
            case "group_list_of_seats":
                JSONArray list = new JSONArray();
                for (int i = 0; i < 8; i++) {
                    String id = seats(group)[i], free = String.valueOf(i + 1);
                    list.put(id == null ? new JSONObject().put("id", free).put("name", free).put("image", "")
                            : new JSONObject().put("id", id).put("name", users.get(id)[0]).put("image", users.get(id)[1]));
                }
                return ok.put("group_list", list);
            case "get_chat_messages":
                return ok.put("chats", chats(group));
            case "send_message":
                if (String.valueOf(p.get("message")).isEmpty() || !users.containsKey(p.get("sender_id"))) {
                    return failed;
                }
                chat(p.get("receiver_id"), p.get("sender_id"), p.get("message"), "0");
                return ok;
            case "get_list_of_gifts":
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String[]> gift : gifts.entrySet()) {
                    data.put(new JSONObject().put("id", gift.getKey()).put("name", gift.getValue()[0])
                            .put("image", gift.getValue()[1]).put("coin", gift.getValue()[2]));
                }
                return ok.put("data", data);
            case "send_gift":
                String[] gift = gifts.get(p.get("gift_id")), receiver = users.get(p.get("receiver_id"));
                String sender = p.get("sender_id");
                if (gift == null || receiver == null || !users.containsKey(sender)) {
                    return failed;
                }
                chat(group, sender, users.get(sender)[0] + " sent " + gift[0] + " to " + receiver[0], "1");
                return ok;
            case "apply_seats":
                if (seat < 0 || seats(group)[seat] != null) {
                    return failed;
                }
                requests(group).add(new String[]{p.get("user_id"), seatNo});
                return ok;
            case "get_request_list_for_applied_seats":
                List<String[]> asked = requests(p.get("parent_id"));
                return asked.isEmpty() ? failed : ok.put("seat_no", asked.get(0)[1]);
            case "accept_request_of_seat":
            case "reject_request_of_seat":
                String[] request = pending(group, seatNo);
                if (request == null) {
                    return failed;
                }
                requests(group).remove(request);
                if (name.startsWith("reject")) {
                    return ok;
                }
                seats(group)[seat] = request[0];
                return ok.put("message", users.get(request[0])[0] + " took seat " + seatNo);
            default:
                return failed;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/img/")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                image.setRGB(i % 64, i / 64, path.hashCode() | 0x404040);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
        } else {
            Map<String, String> params = new HashMap<>();
            Scanner form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
            while (form.hasNext()) {
                String[] pair = form.next().split("=", 2);
                params.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            try {
                body = answer(path.substring(path.lastIndexOf('/') + 1), params).toString().getBytes("UTF-8");
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
