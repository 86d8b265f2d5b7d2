/*
 * Stand-in for the daily image server, which can't be had here. It answers GET /<yyyyMMdd>.jpg
 * with a JPEG of one solid colour computed from that date, so each day's image differs, and
 * anything else with 404. Start it with: java stubs/ImageServer.java [port]  (default 18089,
 * the port of url_gambar in src/main/res/values/strings.xml).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ImageServer {
    private static final Pattern GAMBAR = Pattern.compile("/(\\d{8})\\.jpg");

    public static HttpServer mulai(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Matcher m = GAMBAR.matcher(exchange.getRequestURI().getPath());
            if (!exchange.getRequestMethod().equals("GET") || !m.matches()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] jpeg = gambar(Integer.parseInt(m.group(1)));
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, jpeg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(jpeg);
            }
        });
        server.start();
        return server;
    }

    static byte[] gambar(int tanggal) throws IOException {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color((int) (tanggal * 2654435761L >>> 8) & 0xFFFFFF));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        mulai(port);
        System.out.println("ImageServer di http://localhost:" + port + "/");
    }
}
