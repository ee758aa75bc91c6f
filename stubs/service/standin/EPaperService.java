// Stand-in for the e-paper web service and its image hosts, which can't be reached from here: a
// small server on the JDK's HTTP server that answers the service's methods and image paths from a
// data folder laid out as <module>/<module name>/<yyyy-MM-dd>/p<N>-thumb.png, -sd.png, -hd.png.
// The app keeps its URLs and reaches it through the JDK's proxy setting (http.proxyHost and
// http.proxyPort). Alone: java stubs/service/standin/EPaperService.java <port> [data folder]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers HTTP requests on a local JDK server from a folder tree under the data folder. A path
 * after the service prefix is taken as a method name. GetModules, GetModuleDetailsByDate and
 * GetModuleDetailsByMonth are answered with JSON built from sorted folder listings as Key/Value
 * pairs. That JSON is then quoted as a string inside {"<method>Result": ...}, so the client
 * receives a string that itself holds JSON. Any other path is sent back as the file at that path
 * under the data folder. Other method names and missing files give a 404 with no body.
 */
public class EPaperService implements HttpHandler {
    private static final String SERVICE = "ePapermobileappservice.svc/";
    private final File data;

    private EPaperService(File data) {
        this.data = data;
    }

    /** Serves data on 127.0.0.1:port (0 picks a free port) until the server is stopped. */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new EPaperService(data));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/service/data"));
        System.out.println("e-paper service stand-in on " + server.getAddress());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Requests come through the proxy setting as absolute URIs, e.g.
        // http://www.epaper.example//ePapermobileappservice.svc/GetModules: the host is not read.
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = null;
        if (path.startsWith(SERVICE)) {
            String method = path.substring(SERVICE.length());
            String result = answer(method, query(exchange.getRequestURI().getRawQuery()));
            if (result != null) {
                body = ("{\"" + method + "Result\":" + quote(result) + "}").getBytes(StandardCharsets.UTF_8);
            }
        } else if (new File(data, path).isFile()) {
            body = Files.readAllBytes(new File(data, path).toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String answer(String method, Map<String, String> q) {
        List<String> entries = new ArrayList<>();
        switch (method) {
            case "GetModules":
                for (String module : list(data, "")) {
                    List<String> names = new ArrayList<>();
                    for (String name : list(new File(data, module), "")) {
                        List<String> dates = list(new File(data, module + "/" + name), "");
                        String latest = dates.get(dates.size() - 1);
                        names.add(pair(name, "[" + quote(toDate(latest)) + "," + quote(thumb(module, name, latest)) + "]"));
                    }
                    entries.add(pair(module, "[" + String.join(",", names) + "]"));
                }
                break;
            case "GetModuleDetailsByDate": {
                String[] mdy = q.get("date").split("/");
                String folder = mdy[2] + "-" + mdy[0] + "-" + mdy[1];
                String edition = q.get("module") + "/" + q.get("modulename") + "/" + folder + "/";
                List<String> sd = new ArrayList<>(), hd = new ArrayList<>();
                for (String page : list(new File(data, edition), "")) {
                    if (page.endsWith("-thumb.png")) {
                        sd.add("{\"SDurls\":" + quote(edition + page.replace("-thumb.png", "-sd.png")) + "}");
                        hd.add("{\"HDurls\":" + quote(edition + page.replace("-thumb.png", "-hd.png")) + "}");
                    }
                }
                if (!sd.isEmpty()) {
                    entries.add(pair(q.get("date"), "{\"SDurls\":[" + String.join(",", sd) + "],\"HDurls\":[" + String.join(",", hd) + "]}"));
                }
                break;
            }
            case "GetModuleDetailsByMonth": {
                String module = q.get("module"), name = q.get("modulename");
                String month = String.format("%s-%02d-", q.get("year"), Integer.parseInt(q.get("month")));
                for (String folder : list(new File(data, module + "/" + name), month)) {
                    entries.add(pair(toDate(folder), "[" + pair(name, "[" + quote(thumb(module, name, folder)) + "]") + "]"));
                }
                break;
            }
            default:
                return null;
        }
        return "[" + String.join(",", entries) + "]";
    }

    /** The first page's thumbnail of an edition, as a path relative to the data folder. */
    private String thumb(String module, String name, String folder) {
        String edition = module + "/" + name + "/" + folder + "/";
        for (String file : list(new File(data, edition), "")) {
            if (file.endsWith("-thumb.png")) {
                return edition + file;
            }
        }
        return "";
    }

    /** The names in dir that start with prefix, sorted; none when dir is not there. */
    private static List<String> list(File dir, String prefix) {
        String[] names = dir.list();
        List<String> found = new ArrayList<>();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (name.startsWith(prefix)) {
                    found.add(name);
                }
            }
        }
        return found;
    }

    /** yyyy-MM-dd to MM/dd/yyyy. */
    private static String toDate(String folder) {
        return folder.substring(5, 7) + "/" + folder.substring(8, 10) + "/" + folder.substring(0, 4);
    }

    private static String pair(String key, String valueJson) {
        return "{\"Key\":" + quote(key) + ",\"Value\":" + valueJson + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String kv : rawQuery.split("&")) {
                String[] parts = kv.split("=", 2);
                q.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }
}
