package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the vendor's update server, serving a data folder on a loopback port:
 * /changelog (the entries of changelog.json dated after the startdate parameter, oldest first),
 * /jar9 (the 9.0 jar list built from the data folder's designer and server folders) and
 * /files/{designer,server}/NAME (those files). It answers proxy requests (absolute URIs) as well, so
 * the plug-in's vendor URLs reach it through http.proxyHost and http.proxyPort.
 * Usage: UpdateServer PORT DATA_FOLDER
 */
public class UpdateServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stand-in update server on 127.0.0.1:" + args[0] + ", serving " + args[1]);
    }

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/changelog", exchange -> {
            String start = parameter(exchange.getRequestURI().getRawQuery(), "startdate");
            JSONArray all = new JSONArray(new String(Files.readAllBytes(new File(data, "changelog.json").toPath()), StandardCharsets.UTF_8));
            List<JSONObject> entries = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("date").compareTo(start) > 0) {
                    entries.add(all.getJSONObject(i));
                }
            }
            entries.sort(Comparator.comparing(entry -> entry.getString("date")));
            reply(exchange, 200, new JSONArray(entries).toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/jar9", exchange -> {
            JSONObject list = new JSONObject();
            for (String folder : new String[]{"designer", "server"}) {
                JSONArray items = new JSONArray();
                File[] files = new File(data, folder).listFiles(File::isFile);
                for (File file : files == null ? new File[0] : files) {
                    items.put(new JSONObject().put("name", file.getName()).put("size", file.length())
                            .put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + folder + "/" + file.getName()));
                }
                list.put(folder, items);
            }
            reply(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File path = new File(exchange.getRequestURI().getPath());
            File file = new File(new File(data, path.getParentFile().getName()), path.getName());
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static String parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
