// Stand-in for the directory web service (directory.example, services.example, offline.example):
// a small HTTP server on loopback that computes every answer from its data file, directory.tsv.
// The app reaches it through the JVM's proxy properties, which start() sets; no app code names it.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class DirectoryService {

    static final int PAGE = 4;

    private final HttpServer server;
    private final List<String[]> records = new ArrayList<>();

    private DirectoryService() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/directory.tsv"))) {
            if (!line.isEmpty() && !line.startsWith("#")) records.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on a free port and points the JVM's HTTP proxy at it. */
    public static DirectoryService start() throws IOException {
        DirectoryService service = new DirectoryService();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    private List<String[]> all(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : records) if (r[0].equals(kind)) found.add(r);
        return found;
    }

    private String[] find(String kind, String id) {
        for (String[] r : all(kind)) if (r[1].equals(id)) return r;
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        byte[] body = null;
        String type = "text/xml";
        String[] icon = find("icon", path.replaceFirst("^/icons/(.*)\\.png$", "$1"));
        if (path.endsWith("/biz_getCategory.php")) {
            body = categories();
        } else if (path.endsWith("/biz_getData_ihealth.php")) {
            body = listing(query);
        } else if (path.endsWith("/biz_getmenu.php")) {
            body = menu(query.get("id"));
        } else if (path.endsWith("/getofflinedata.php")) {
            body = offline();
        } else if (icon != null) {
            body = icon(icon[2]);
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String iconUrl(String name) {
        return "http://services.example/icons/" + name + ".png";
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    private static byte[] document(StringBuilder xml, String root) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">" + xml + "</" + root + ">")
                .getBytes(StandardCharsets.UTF_8);
    }

    private byte[] categories() {
        StringBuilder xml = new StringBuilder();
        for (String[] c : all("category")) {
            xml.append("<items>");
            element(xml, "categoryid", c[1]);
            element(xml, "subcategoryid", c[2]);
            element(xml, "cusinetypeid", c[3]);
            element(xml, "name", c[4]);
            element(xml, "icon", iconUrl(c[5]));
            xml.append("</items>");
        }
        return document(xml, "categories");
    }

    private static String fullAddress(String[] s) {
        return s[4] + ", " + s[5] + ", " + s[6] + " " + s[7];
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    private byte[] listing(Map<String, String> query) {
        String[] ll = query.getOrDefault("ll", "0,0").split(",");
        double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]);
        String category = query.getOrDefault("category", "");
        List<String[]> stores = new ArrayList<>();
        Map<String[], Double> distance = new HashMap<>();
        for (String[] s : all("store")) {
            if (category.isEmpty() || s[2].equals(category)) {
                stores.add(s);
                distance.put(s, miles(lat, lon, Double.parseDouble(s[11]), Double.parseDouble(s[12])));
            }
        }
        stores.sort(Comparator.comparingDouble(distance::get));
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        StringBuilder xml = new StringBuilder();
        for (String[] s : stores.subList(Math.min(start, stores.size()), Math.min(start + PAGE, stores.size()))) {
            xml.append("<business>");
            element(xml, "business_id", s[1]);
            element(xml, "name", s[3]);
            element(xml, "address", s[4]);
            element(xml, "state", s[6]);
            element(xml, "zip", s[7]);
            element(xml, "country", s[8]);
            element(xml, "phone", s[9]);
            element(xml, "website", s[10]);
            element(xml, "latitude", s[11]);
            element(xml, "longitude", s[12]);
            element(xml, "fulladdress", fullAddress(s));
            // At least five characters: the app shows the first five.
            element(xml, "distance", String.format(Locale.ROOT, "%.3f", distance.get(s)));
            xml.append("</business>");
        }
        return document(xml, "businesses");
    }

    private byte[] menu(String storeId) {
        StringBuilder xml = new StringBuilder();
        for (String[] i : all("item")) {
            if (!i[1].equals(storeId)) continue;
            xml.append("<item>");
            element(xml, "item_title", i[2]);
            element(xml, "item_price", i[3]);
            element(xml, "item_subtitle", i[4]);
            element(xml, "item_thumbnail", iconUrl(i[5]));
            xml.append("</item>");
        }
        return document(xml, "menu");
    }

    private byte[] offline() {
        StringBuilder xml = new StringBuilder();
        for (String[] s : all("store")) {
            xml.append("<biz>");
            element(xml, "id", s[1]);
            element(xml, "business_name", s[3]);
            element(xml, "phone_primary", s[9]);
            element(xml, "street_address", s[4]);
            element(xml, "city", s[5]);
            element(xml, "state", s[6]);
            element(xml, "zip", s[7]);
            element(xml, "plus4", "");
            element(xml, "contact_email", "");
            element(xml, "website", s[10]);
            element(xml, "country", s[8]);
            element(xml, "contact_fname", "");
            element(xml, "contact_lname", "");
            element(xml, "category_id", s[2]);
            element(xml, "latitude", s[11]);
            element(xml, "longitude", s[12]);
            element(xml, "tagline", "");
            element(xml, "CID", "");
            element(xml, "full_address", fullAddress(s));
            element(xml, "subcategory_id", find("category", s[2])[2]);
            xml.append("</biz>");
        }
        return document(xml, "bizs");
    }

    private static byte[] icon(String rgb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) image.setRGB(x, y, new Color(Integer.parseInt(rgb, 16)).getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
