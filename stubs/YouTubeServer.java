/*
 * Stand-in for the YouTube servers, which no machine here reaches: an HTTP
 * server on loopback, written from the parsers in Search.java. The app reaches
 * it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so its URLs stay as they are. It answers by host and
 * path, from the videos in youtube-catalogue.txt and the request:
 *   m.youtube.com/results?q=TERMS&p=N  a page of the videos that hold the terms
 *   m.youtube.com/watch?v=ID           the video's rtsp link
 *   www.youtube.com/watch?v=ID         title, description, keywords, image, format map
 *   i.ytimg.com/vi/ID/...              an image of the video
 *   VIDEO_HOST/videoplayback?id=ID&itag=N  the video's bytes in that format
 * Start: java YouTubeServer PORT
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class YouTubeServer implements HttpHandler {

    static final String VIDEO_HOST = "v1.lscache1.c.youtube.com";
    static final int PAGE_SIZE = 3;
    /** itag, quality, type: FLV first, with no codecs, just before 36, which the app doesn't list */
    static final String[][] FORMATS = {
        {"5", "small", "video/x-flv"},
        {"36", "small", "video/3gpp; codecs=\"mp4v.20.3, mp4a.40.2\""},
        {"18", "medium", "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\""},
        {"43", "medium", "video/webm; codecs=\"vp8.0, vorbis\""},
        {"17", "small", "video/3gpp; codecs=\"mp4v.20.3, mp4a.40.2\""}
    };

    /** id, title, duration, likes, dislikes, keywords, description */
    private final List<String[]> videos = new ArrayList<String[]>();

    YouTubeServer() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                YouTubeServer.class.getResourceAsStream("/youtube-catalogue.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null;) {
            if (!line.startsWith("#") && line.trim().length() > 0) {
                videos.add(line.split("\\|"));
            }
        }
        in.close();
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new YouTubeServer());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("YouTube stand-in on 127.0.0.1:" + args[0]);
    }

    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String where = uri.getHost() + uri.getPath();
        String type = "text/html; charset=UTF-8";
        byte[] body = null;
        if (where.equals("m.youtube.com/results")) {
            body = results(query.get("q"), Integer.parseInt(query.get("p"))).getBytes("UTF-8");
        } else if (where.startsWith("i.ytimg.com/vi/")) {
            String[] video = find(uri.getPath().split("/")[2]);
            if (video != null) {
                // Answers with a PNG although the app asks for hqdefault.jpg, which YouTube's
                // image host serves as JPEG.
                type = "image/png";
                body = image(video);
            }
        } else {
            String[] video = find(where.endsWith("/videoplayback") ? query.get("id") : query.get("v"));
            if (video == null) {
                // unknown video: 404
            } else if (where.equals("m.youtube.com/watch")) {
                // The page holds only the rtsp link, while YouTube's mobile watch page carries a
                // full page around it.
                body = ("<html><body><a href=\"rtsp://v2.cache1.c.youtube.com/" + video[0]
                        + "/0/0/0/video.3gp\">Watch video</a></body></html>").getBytes("UTF-8");
            } else if (where.equals("www.youtube.com/watch")) {
                body = watchPage(video).getBytes("UTF-8");
            } else if (where.equals(VIDEO_HOST + "/videoplayback")) {
                type = format(query.get("itag"))[2];
                // The body is seeded random data, not a playable file of the named type as
                // YouTube's video host sends.
                body = videoBytes(video[0], query.get("itag"));
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private String[] find(String id) {
        for (String[] video : videos) {
            if (video[0].equals(id)) {
                return video;
            }
        }
        return null;
    }

    private static String[] format(String itag) {
        for (String[] format : FORMATS) {
            if (format[0].equals(itag)) {
                return format;
            }
        }
        return FORMATS[0];
    }

    /** Page n of the videos whose title or keywords hold every term */
    private String results(String terms, int page) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] video : videos) {
            boolean all = true;
            for (String term : terms.toLowerCase().trim().split(" +")) {
                all = all && (video[1] + " " + video[5]).toLowerCase().indexOf(term) != -1;
            }
            if (all) {
                found.add(video);
            }
        }
        StringBuilder html = new StringBuilder("<html><head><title>YouTube - Search</title></head><body><table>\n");
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < found.size() && i < page * PAGE_SIZE; i++) {
            String[] v = found.get(i);
            html.append("<tr><td><a accesskey=\"").append(i % PAGE_SIZE + 1)
                .append("\" href=\"/watch?gl=US&amp;v=").append(v[0]).append("\">").append(v[1])
                .append("</a><div style=\"color:#333;font-size:80%\">").append(v[2])
                .append("&nbsp;<span style=\"color:#080\">").append(v[3])
                .append("</span> likes, <span style=\"color:#800\">").append(v[4])
                .append("</span> dislikes</div></td></tr>\n");
        }
        html.append("</table>\n");
        if (found.size() > page * PAGE_SIZE) {
            html.append("<a accesskey=\"*\" href=\"/results?q=").append(encode(terms))
                .append("&amp;p=").append(page + 1).append("\">Next page</a>\n");
        }
        return html.append("</body></html>").toString();
    }

    private static String watchPage(String[] v) {
        StringBuilder map = new StringBuilder();
        for (String[] f : FORMATS) {
            String link = "http://" + VIDEO_HOST + "/videoplayback?id=" + v[0] + "&itag=" + f[0] + "&key=yt1";
            map.append(map.length() > 0 ? "," : "").append("url=").append(encode(link))
                .append("&quality=").append(f[1]).append("&type=").append(encode(f[2])).append("&itag=").append(f[0]);
        }
        return "<html><head><title>" + v[1] + " - YouTube</title>\n"
                + "<meta name=\"title\" content=\"" + v[1] + "\">\n"
                + "<meta name=\"description\" content=\"" + v[6] + "\">\n"
                + "<meta name=\"keywords\" content=\"" + v[5] + "\">\n"
                + "<meta property=\"og:image\" content=\"http://i.ytimg.com/vi/" + v[0] + "/hqdefault.jpg\">\n"
                + "</head><body><embed type=\"application/x-shockwave-flash\" flashvars=\"video_id=" + v[0]
                + "&amp;url_encoded_fmt_stream_map=" + encode(map.toString()) + "&amp;endscreen_module=1\">\n"
                + "</body></html>";
    }

    /** A 120x90 PNG in a colour of the video's own */
    private static byte[] image(String[] video) throws IOException {
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(video[0].hashCode() & 0x7f7f7f));
        g.fillRect(0, 0, 120, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The bytes of a video in a format: a few hundred KB, the same for the same id and itag */
    static byte[] videoBytes(String id, String itag) {
        Random random = new Random((id + "/" + itag).hashCode());
        byte[] bytes = new byte[200 * 1024 + random.nextInt(200 * 1024)];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
