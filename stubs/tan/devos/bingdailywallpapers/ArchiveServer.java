/*
 * Serves an image archive over HTTP on the loopback address. The archive query gets a JSON list
 * built from today's date and the market, image paths get generated JPEGs, bad numbers get 400 and
 * anything else gets 404.
 */
package tan.devos.bingdailywallpapers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/* Stand-in for the online image archive, on 127.0.0.1 at a free port:
 * GET /HPImageArchive.aspx?format=js&idx=I&n=N&mkt=M lists N images, newest first, from I days before today backwards;
 * GET <urlbase>_<W>x<H>.jpg answers a JPEG of W x H pixels in one colour taken from the urlbase; anything else is 404. */
public class ArchiveServer {
    private static final Pattern IMAGE = Pattern.compile("(/images/[A-Za-z-]+/\\d{8})_([1-9]\\d{0,3})x([1-9]\\d{0,3})\\.jpg");
    private static final Pattern MARKET = Pattern.compile("[A-Za-z]{2}-[A-Za-z]{2}");
    private final HttpServer server;

    public ArchiveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        Matcher image = IMAGE.matcher(path);
        byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
        int status = 404;
        try {
            if (path.equals("/HPImageArchive.aspx") && "js".equals(query.get("format"))
                    && MARKET.matcher(String.valueOf(query.get("mkt"))).matches()) {
                body = list(Integer.parseInt(query.get("idx")), Integer.parseInt(query.get("n")), query.get("mkt"));
                status = 200;
            } else if (image.matches()) {
                body = jpeg(image.group(1), Integer.parseInt(image.group(2)), Integer.parseInt(image.group(3)));
                status = 200;
            }
        } catch (NumberFormatException e) {
            body = "Bad request".getBytes(StandardCharsets.UTF_8);
            status = 400;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /* {"images":[{"enddate","urlbase","copyright"}, ...]} for n days from idx days before today */
    private static byte[] list(int idx, int n, String market) {
        StringBuilder json = new StringBuilder("{\"images\":[");
        for (int k = 0; k < n; k++) {
            String day = LocalDate.now().minusDays(idx + k).format(DateTimeFormatter.BASIC_ISO_DATE);
            json.append(k == 0 ? "" : ",")
                    .append("{\"enddate\":\"").append(day)
                    .append("\",\"urlbase\":\"/images/").append(market).append('/').append(day)
                    .append("\",\"copyright\":\"Picture of ").append(day).append(" for ").append(market).append("\"}");
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] jpeg(String urlbase, int width, int height) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        // The image is one flat colour derived from the urlbase's hash, not a photograph as Bing
        // serves.
        graphics.setColor(new Color(urlbase.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        return out.toByteArray();
    }
}
