/*
 * Stand-in for WeChat's API server, which can't be reached here; not the real service. It answers
 * only what the mini-program SDK calls, computed from each request. Run: java stubs/WxApiStub.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WxApiStub {

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", WxApiStub::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = "&" + exchange.getRequestURI().getQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        String token = find(query, "&access_token=([^&]*)");
        String code = find(query, "&js_code=([^&]*)");
        String openid = "o" + Integer.toHexString(code.hashCode());
        String json = "{\"errcode\":0,\"errmsg\":\"ok\"}";
        if (path.equals("/cgi-bin/token")) {
            // Unlike WeChat, which rejects a wrong appid or secret, this stub issues a token for
            // any request.
            token = Long.toHexString(System.nanoTime());
            TOKENS.add(token);
            json = "{\"access_token\":\"" + token + "\",\"expires_in\":7200}";
        } else if (path.equals("/sns/jscode2session")) {
            json = code.isEmpty() ? error(40029, "invalid code") : "{\"openid\":\"" + openid + "\",\"session_key\":\""
                    + Base64.getEncoder().encodeToString(String.format("%16s", openid).getBytes()) + "\"}";
        } else if (!TOKENS.contains(token)) {
            json = error(40001, "invalid credential");
        } else if (path.equals("/wxa/getwxacodeunlimit")) {
            // Unlike WeChat, which keeps width between 280 and 1280 px and checks page, this stub
            // draws exactly the requested width and ignores scene and page.
            int width = Integer.parseInt(find(body, "\"width\":(\\d+)"));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(width, width, body.contains("\"is_hyaline\":true")
                    ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB), "png", png);
            send(exchange, "image/png", png.toByteArray());
            return;
        } else if (find(body, "\"touser\":\"([^\"]+)").isEmpty() || find(body, "\"template_id\":\"([^\"]+)").isEmpty()) {
            json = error(40003, "invalid touser or template_id");
        } else {
            System.out.println(path + " " + body);
        }
        send(exchange, "application/json", json.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String error(int errcode, String errmsg) {
        return "{\"errcode\":" + errcode + ",\"errmsg\":\"" + errmsg + "\"}";
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }
}
