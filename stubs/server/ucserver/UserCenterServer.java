/*
 * Stand-in for the user-center server, which can't be had here; it stands in for the SMS gateway
 * too. A small in-memory server on 127.0.0.1 with only the routes that sky.ucservice calls,
 * each answering {"code", "msg", "data"} with the codes of ServerErrorConstants, computed from what
 * was sent before.
 */
package ucserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import sky.ucservice.contants.ServerErrorConstants;

public class UserCenterServer {

    public static final int CAPTCHA_WIDTH = 80;
    public static final int CAPTCHA_HEIGHT = 30;
    private static final String TOKEN = "x-auth-token";
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final HttpServer server;

    public UserCenterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/act/login", this::login);
        route("/act/register", body -> changePassword(body, true));
        route("/act/reset_password", body -> changePassword(body, false));
        route("/verify_act/send_verify_sms", this::sendSms);
        server.createContext("/verify_act/get_captcha", this::captcha);
        server.createContext("/verify_act/check_captcha", exchange -> {
            String kept = captchas.get(String.valueOf(exchange.getRequestHeaders().getFirst(TOKEN)));
            boolean right = kept != null && kept.equalsIgnoreCase(read(exchange).get("captcha"));
            reply(exchange, right ? ServerErrorConstants.SUCCESS : ServerErrorConstants.ERROR_VERIFY_IMG, null);
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last SMS verify code delivered to this telephone, as its owner reads it. */
    public String lastSms(String telephone) {
        return outbox.get(telephone);
    }

    /** The captcha text kept for this token, as the person who sees the picture reads it. */
    public String captchaFor(String token) {
        return captchas.get(token);
    }

    private interface Route {
        Object handle(Map<String, String> body);
    }

    private void route(String path, Route route) {
        server.createContext(path, exchange -> {
            Object answer = route.handle(read(exchange));
            // a result code alone, or the data of a login, which opens a session with a fresh token
            if (answer instanceof ServerErrorConstants) {
                reply(exchange, (ServerErrorConstants) answer, null);
            } else {
                exchange.getResponseHeaders().set(TOKEN, UUID.randomUUID().toString());
                reply(exchange, ServerErrorConstants.SUCCESS, answer);
            }
        });
    }

    private Object login(Map<String, String> body) {
        String telephone = body.get("target");
        String password = accounts.get(String.valueOf(telephone));
        if (password == null || !password.equals(body.get("password"))) {
            return ServerErrorConstants.ERROR_PWD;
        }
        Map<String, String> user = new HashMap<>();
        user.put("username", telephone);
        user.put("telephone", telephone);
        return user;
    }

    private Object changePassword(Map<String, String> body, boolean register) {
        String telephone = String.valueOf(body.get("target"));
        String password = body.get("password");
        String code = smsCodes.get(telephone);
        if (code == null || !code.equals(body.get("verifyCode"))) {
            return ServerErrorConstants.ERROR_VERIFY_SMS;
        }
        if (password == null || !password.equals(body.get("repeatPassword"))) {
            return ServerErrorConstants.INCONFORMITY_PWD;
        }
        if (register && accounts.containsKey(telephone)) {
            return ServerErrorConstants.EXIST_TELEPHONE;
        }
        if (!register && !accounts.containsKey(telephone)) {
            return ServerErrorConstants.NON_TEL;
        }
        smsCodes.remove(telephone);
        accounts.put(telephone, password);
        return ServerErrorConstants.SUCCESS;
    }

    private Object sendSms(Map<String, String> body) {
        String telephone = body.get("telephone");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(telephone, code);
        outbox.put(telephone, code);
        System.out.println("[stand-in SMS] to " + telephone + ": " + code);
        return ServerErrorConstants.SUCCESS;
    }

    private void captcha(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst(TOKEN);
        if (token == null) {
            token = UUID.randomUUID().toString();
            exchange.getResponseHeaders().set(TOKEN, token);
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        captchas.put(token, text.toString());
        BufferedImage image = new BufferedImage(CAPTCHA_WIDTH, CAPTCHA_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.fillRect(0, 0, CAPTCHA_WIDTH, CAPTCHA_HEIGHT);
        graphics.setColor(java.awt.Color.BLUE);
        graphics.drawString(text.toString(), 10, 20);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Map<String, String> data = new HashMap<>();
        data.put("base64", Base64.getEncoder().encodeToString(png.toByteArray()));
        reply(exchange, ServerErrorConstants.SUCCESS, data);
    }

    private Map<String, String> read(HttpExchange exchange) {
        Map<String, String> body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
        return body == null ? new HashMap<>() : body;
    }

    private void reply(HttpExchange exchange, ServerErrorConstants result, Object data) throws IOException {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", result.getCode());
        answer.put("msg", result.getMsg());
        answer.put("data", data);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
