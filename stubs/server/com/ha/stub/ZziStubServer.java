/*
 * Stand-in for the ZZI app server and the SDK's own servers, for tests and the start command.
 * A small HTTP server on 127.0.0.1 that keeps its state in one JSONObject, seeded from
 * stubs/server/zzi-stub-data.json (read relative to the working directory, the project root), and
 * answers from that state:
 *   /zzi/zzi_srv.php      the app's modes (com.ha.app.data.*Server)
 *   /app/app_srv.php      check_update, close_dialog_config, facebook_like (com.ha.net.CloseDialogConfigClient)
 *   /json/                IP location {"loc":"lat,lng",...}
 *   /app_version.php?pkg= the market version code, plain text (HaUtils.getGooglePlayVersion)
 *   /ip.php               the caller's IP, plain text (HaUtils.getIp)
 *   /zzi/upload.php       a page's file upload (WebViewFileUpload), multipart; stores each part in "uploads"
 *   /state                the whole state, for tests to look at
 *   /img/...              a picture that the data names: a small PNG of one solid colour, each path its own colour
 * The app is sent here by the system property zzi.server (see HttpManager.resolveUrl). The data names its
 * pictures on a made-up host (img.stub.example); on loading, their URLs are pointed at /img/ here.
 * Run: java -cp <android-all jar>:<classes> com.ha.stub.ZziStubServer [port]
 */
package com.ha.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ZziStubServer {

    public static final String DATA_FILE = "stubs/server/zzi-stub-data.json";

    private static final List<String> SNS_TYPES = Arrays.asList("google", "facebook", "naver", "kakao");
    private static final List<String> USER_MODES = Arrays.asList("point", "nickname", "auto_reserve", "sign_out",
            "reserve", "get_coupon", "use_coupon", "reg_review", "modify_review");

    /**
     * The whole server state (users, reviews, events with their coupon pools, banners with clicks,
     * push_ids, installs, plays ...). Requests change it while holding its lock; so should a test.
     */
    public final JSONObject state;
    private final HttpServer server;
    /** Each picture path served so far, with its colour. */
    private final Map<String, Integer> pictureColors = new HashMap<>();

    private ZziStubServer(HttpServer server, JSONObject state) {
        this.server = server;
        this.state = state;
    }

    /**
     * @param port 0 for any free port
     */
    public static ZziStubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String data = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)
                .replace("http://img.stub.example/", "http://127.0.0.1:" + server.getAddress().getPort() + "/img/");
        JSONObject state;
        try {
            state = new JSONObject(data);
        } catch (JSONException e) {
            throw new IOException(DATA_FILE + ": " + e.getMessage());
        }
        ZziStubServer stub = new ZziStubServer(server, state);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ZziStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(stub.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", picture(path));
            return;
        }
        String reply;
        int status = 200;
        try {
            boolean upload = path.equals("/zzi/upload.php");
            JSONObject p = upload ? null : params(exchange);
            synchronized (state) {
                if (upload) {
                    reply = upload(exchange).toString();
                } else if (path.equals("/zzi/zzi_srv.php")) {
                    reply = app(p.optString("mode"), p).toString();
                } else if (path.equals("/app/app_srv.php")) {
                    reply = sdk(p.optString("mode"), p).toString();
                } else if (path.equals("/json") || path.equals("/json/")) {
                    reply = copy(state.getJSONObject("ip_location")).put("ip", remoteIp(exchange)).toString();
                } else if (path.equals("/app_version.php")) {
                    JSONObject versions = state.getJSONObject("market_versions");
                    reply = versions.has(p.optString("pkg")) ? versions.getString(p.optString("pkg")) : null;
                } else if (path.equals("/ip.php")) {
                    reply = remoteIp(exchange);
                } else if (path.equals("/state")) {
                    reply = state.toString();
                } else {
                    reply = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e);
        }
        if (reply == null) {
            status = 404;
            reply = "not found: " + path;
        }
        send(exchange, status, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A 64 x 64 PNG of one solid colour. Each new path takes the next hue, a golden-ratio step on from
     * the last, so that the pictures on one screen can be told apart.
     */
    private byte[] picture(String path) throws IOException {
        int rgb;
        synchronized (pictureColors) {
            rgb = pictureColors.computeIfAbsent(path, p -> Color.HSBtoRGB(pictureColors.size() * 0.618034f % 1f, 0.55f, 0.85f));
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * GET query and POST form body as HttpManager encodes them; "key[]" values gather in an array
     * under "key".
     */
    private static JSONObject params(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);

        JSONObject p = new JSONObject();
        for (String text : new String[]{exchange.getRequestURI().getRawQuery(), body.toString("UTF-8")}) {
            if (text == null) continue;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (key.endsWith("[]")) {
                    key = key.substring(0, key.length() - 2);
                    if (!p.has(key)) p.put(key, new JSONArray());
                    p.getJSONArray(key).put(value);
                } else {
                    p.put(key, value);
                }
            }
        }
        return p;
    }

    /**
     * Stores each part of a multipart/form-data body in "uploads" as {field, filename, content_type,
     * data (base64)} and answers with the stored files' names and sizes.
     */
    private JSONObject upload(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.contains("boundary=")) return result(false, "파일이 없습니다.");
        // ISO-8859-1 keeps every byte as one char, so the file's bytes come back unchanged.
        String text = body.toString("ISO-8859-1");
        JSONArray files = new JSONArray();
        for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0 || !part.endsWith("\r\n")) continue;
            String head = new String(part.substring(0, start).getBytes("ISO-8859-1"), StandardCharsets.UTF_8);
            byte[] data = part.substring(start + 4, part.length() - 2).getBytes("ISO-8859-1");
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher mime = Pattern.compile("Content-Type: *(\\S+)").matcher(head);
            JSONObject stored = new JSONObject().put("field", name.find() ? name.group(1) : "")
                    .put("filename", file.find() ? file.group(1) : "").put("content_type", mime.find() ? mime.group(1) : "")
                    .put("data", Base64.getEncoder().encodeToString(data)).put("date", now());
            state.getJSONArray("uploads").put(stored);
            files.put(new JSONObject().put("field", stored.get("field")).put("filename", stored.get("filename")).put("size", data.length));
        }
        return result(files.length() > 0, files.length() > 0 ? null : "파일이 없습니다.").put("files", files);
    }

    private Object app(String mode, JSONObject p) throws JSONException {
        JSONObject users = state.getJSONObject("users");
        JSONObject user = users.optJSONObject(p.optString("userid"));
        if (user == null && USER_MODES.contains(mode)) return result(false, "로그인 후 이용해주세요.");

        JSONArray banners = state.getJSONArray("banners");
        JSONArray events = state.getJSONArray("events");
        JSONArray games = state.getJSONArray("games");
        JSONArray reviews = state.getJSONArray("reviews");
        String idx = p.optString("idx");

        switch (mode) {
            // BaseServer
            case "banner": {
                // The SDK also asks for a single banner by its placement key ("close").
                JSONObject banner = find(banners, "idx", idx);
                if (banner == null) banner = find(banners, "group", idx);
                return banner == null ? new JSONObject() : banner;
            }
            case "banner_list":
                return filter(banners, "group", p.optString("group"));
            case "banner_click": {
                JSONObject banner = find(banners, "idx", idx);
                if (banner == null) return result(false, null);
                banner.put("clicks", banner.optInt("clicks") + 1);
                return result(true, null);
            }
            case "play_game":
                state.getJSONArray("plays").put(new JSONObject().put("userid", p.optString("userid"))
                        .put("pkg", p.optString("pkg")).put("play_time", p.optString("play_time"))
                        .put("play_item", p.optString("play_item")).put("date", now()));
                if (user != null) addPoint(user, "play");
                return result(true, null);
            case "update_gcm_id":
                state.getJSONObject("push_ids").put(p.optString("device_id"), p.optString("gcmid"));
                if (user != null) user.put("gcmid", p.optString("gcmid"));
                return result(true, null);
            case "bundle": {
                JSONObject bundle = state.getJSONObject("bundles").optJSONObject(p.optString("name"));
                if (bundle == null) return result(false, null);
                bundle = copy(bundle).put("result", true);
                if (bundle.has("auto_reserve") && user != null) {
                    JSONArray items = bundle.getJSONArray("auto_reserve");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        item.put("check", contains(user.getJSONArray("genres"), item.optString("value")) ? "1" : "0");
                    }
                }
                return bundle;
            }
            case "point":
                return result(true, null).put("point", String.valueOf(user.optInt("point")))
                        .put("point_log_url", state.optString("point_log_url"))
                        .put("manager_email", state.optString("manager_email"));
            case "nickname":
                return result(true, null).put("nickname", user.optString("nickname"))
                        .put("nickname_url", state.optString("nickname_url"));
            case "version":
                // result = update level: 1 when the market has a newer version than the running app
                return copy(state.getJSONObject("version"))
                        .put("result", p.optInt("market_version") > p.optInt("app_version") ? "1" : "0");

            // AccountServer
            case "login":
                return user == null ? result(false, "가입되지 않은 계정입니다.\n회원가입을 진행해주세요.") : userReply(user, false);
            case "join": {
                String id = p.optString("userid");
                String nickname = p.optString("nickname").trim();
                if (id.isEmpty() || !SNS_TYPES.contains(p.optString("sns_type"))) return result(false, "SNS 계정으로 먼저 로그인해주세요.");
                if (user != null) return result(false, "이미 가입된 계정입니다.");
                if (nickname.isEmpty()) return result(false, "닉네임을 입력해주세요.");
                // MainActivity sends a user without a phone number back to the start
                if (p.optString("phone").trim().isEmpty()) return result(false, "휴대폰 번호를 입력해주세요.");
                for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                    if (users.getJSONObject(it.next()).optString("nickname").equals(nickname)) return result(false, "이미 사용 중인 닉네임입니다.");
                }
                if (!"1".equals(p.optString("code_ok"))) return result(false, "보안 문자를 정확히 입력해주세요.");
                if (!"1".equals(p.optString("policy1")) || !"1".equals(p.optString("policy2"))) return result(false, "필수 약관에 동의해주세요.");
                user = new JSONObject().put("userid", id).put("nickname", nickname).put("phone", p.optString("phone"))
                        .put("gcmid", state.getJSONObject("push_ids").optString(p.optString("device_id")))
                        .put("sns_type", p.optString("sns_type")).put("token", p.optString("token"))
                        .put("auth", "0").put("admin", "0").put("policy3", p.optString("policy3"))
                        .put("auto_reserve", "0").put("genres", new JSONArray()).put("point", 0)
                        .put("coupons", new JSONObject()).put("one_coupons", new JSONObject());
                addPoint(user, "join");
                users.put(id, user);
                return userReply(user, true);
            }
            case "auto_reserve": {
                boolean enable = "1".equals(p.optString("enable"));
                user.put("auto_reserve", enable ? "1" : "0")
                        .put("genres", enable && p.has("genres") ? p.getJSONArray("genres") : new JSONArray());
                return result(true, enable ? "자동 예약이 설정되었습니다." : "자동 예약이 해제되었습니다.");
            }
            case "sign_out": {
                String confirm = state.getJSONObject("bundles").getJSONObject("signout_dialog").getString("confirm_hint");
                if (!p.optString("confirm").trim().equals(confirm)) return result(false, "확인 문구를 정확히 입력해주세요.");
                users.remove(user.getString("userid"));
                return result(true, "탈퇴 처리되었습니다.");
            }

            // GameServer: events are reservations (event_type 0) and grade coupons (event_type 1)
            case "game_list": {
                int type = p.optInt("type");
                JSONArray list = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    if (event.optInt("event_type") != type % 10) continue;
                    if (type >= 10 && (user == null || !user.getJSONObject("coupons").has(event.getString("idx")))) continue;
                    list.put(eventFor(user, event));
                }
                return list;
            }
            case "game_detail": {
                JSONObject event = find(events, "idx", idx);
                return event == null ? result(false, "존재하지 않는 이벤트입니다.") : eventFor(user, event);
            }
            case "reserve":
            case "get_coupon": {
                JSONObject event = find(events, "idx", idx);
                boolean reserve = mode.equals("reserve");
                boolean one = !reserve && "o".equals(p.optString("type"));
                if (event == null) return result(false, "존재하지 않는 이벤트입니다.");
                if (one ? event.optString("one_benefit").isEmpty() : event.optInt("event_type") != (reserve ? 0 : 1)) {
                    return result(false, "받을 수 없는 쿠폰입니다.");
                }
                JSONObject mine = user.getJSONObject(one ? "one_coupons" : "coupons");
                if (mine.has(idx)) return result(false, reserve ? "이미 사전예약하셨습니다." : "이미 발급받은 쿠폰입니다.");
                JSONArray codes = event.getJSONArray(one ? "one_codes" : "codes");
                if (codes.length() == 0) return result(false, "준비된 쿠폰이 모두 소진되었습니다.");
                String code = (String) codes.remove(0);
                if (one) {
                    mine.put(idx, code);
                } else {
                    mine.put(idx, new JSONObject().put("coup_no", code).put("is_used", 0)
                            .put("installed_before", p.optString("installed_before")));
                }
                return result(true, reserve ? "사전예약이 완료되었습니다." : "쿠폰이 발급되었습니다.").put("coup_no", code)
                        .put("coup_state", one ? "1" : eventFor(user, event).getString("coup_state"));
            }
            case "use_coupon": {
                JSONObject coupon = user.getJSONObject("coupons").optJSONObject(idx);
                if (coupon == null) return result(false, "발급받은 쿠폰이 없습니다.");
                coupon.put("is_used", "1".equals(p.optString("used")) ? 1 : 0);
                return result(true, null);
            }
            case "download_game":
            case "download_recommend": {
                JSONObject event = find(events, "idx", idx);
                if (event == null) return result(false, null);
                String key = mode.equals("download_game") ? "downloads" : "recommend_downloads";
                event.put(key, event.optInt(key) + 1);
                return result(true, null);
            }
            case "install_game":
                state.getJSONArray("installs").put(new JSONObject().put("userid", p.optString("userid"))
                        .put("pkg", p.optString("pkg")).put("status_changed", p.optString("status_changed")).put("date", now()));
                return result(true, null);

            // ReviewServer
            case "review_main": {
                JSONArray rows = state.getJSONArray("game_rows");
                JSONArray list = new JSONArray();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    list.put(copy(row).put("more_link", "zzi://?game_more=" + row.getString("id"))
                            .put("list", summaries(row.getJSONArray("games"))));
                }
                return list;
            }
            case "review_more": {
                JSONObject row = find(state.getJSONArray("game_rows"), "id", p.optString("id"));
                if (row == null) return result(false, null);
                return new JSONObject().put("title", row.optString("title")).put("list", summaries(row.getJSONArray("games")));
            }
            case "review_detail": {
                JSONObject game = find(games, "idx", idx);
                if (game == null) return result(false, "존재하지 않는 게임입니다.");
                JSONArray gameReviews = filter(reviews, "zzi_game_idx", idx);
                double sum = 0;
                for (int i = 0; i < gameReviews.length(); i++) sum += gameReviews.getJSONObject(i).optDouble("user_jisu", 0);
                return copy(game).put("result", true).put("user_val_count", String.valueOf(gameReviews.length()))
                        .put("game_jisu", gameReviews.length() == 0 ? "0" : String.format(java.util.Locale.US, "%.1f", sum / gameReviews.length()));
            }
            case "review_download": {
                JSONObject game = find(games, "idx", idx);
                if (game == null) return result(false, null);
                game.put("downloads", game.optInt("downloads") + 1);
                return result(true, null);
            }
            case "my_review":
                return user == null ? new JSONArray() : filter(filter(reviews, "zzi_game_idx", idx), "userid", user.getString("userid"));
            case "user_reviews":
            case "user_reviews_more": {
                // newest first; "more" pages by 10 and tells in pagecnt how many are left after the page
                JSONArray gameReviews = filter(reviews, "zzi_game_idx", idx);
                int size = mode.equals("user_reviews") ? 5 : 10;
                int page = Math.max(1, p.optInt("page", 1));
                JSONArray list = new JSONArray();
                for (int i = gameReviews.length() - 1 - (page - 1) * size; i >= 0 && list.length() < size; i--) {
                    list.put(copy(gameReviews.getJSONObject(i)).put("pagecnt", String.valueOf(Math.max(0, gameReviews.length() - page * size))));
                }
                return list;
            }
            case "reg_review":
            case "modify_review": {
                String text = p.optString("contents").trim();
                JSONObject review;
                if (mode.equals("reg_review")) {
                    if (find(games, "idx", idx) == null) return result(false, "존재하지 않는 게임입니다.");
                    if (filter(filter(reviews, "zzi_game_idx", idx), "userid", user.getString("userid")).length() > 0) {
                        return result(false, "이미 평가를 등록하셨습니다.");
                    }
                    review = new JSONObject().put("idx", String.valueOf(nextIdx(reviews))).put("zzi_game_idx", idx)
                            .put("userid", user.getString("userid")).put("usernick", user.optString("nickname"))
                            .put("installed", p.optString("installed"));
                } else {
                    review = find(reviews, "idx", p.optString("review_idx"));
                    if (review == null || !review.optString("userid").equals(user.getString("userid"))) return result(false, "수정할 평가가 없습니다.");
                }
                if (text.length() < 5) return result(false, "평가글은 최소 5자 이상 입력해 주시기 바랍니다.");
                review.put("contents", text).put("user_jisu", p.optString("user_jisu")).put("reg_date", now());
                if (mode.equals("modify_review")) return result(true, "한줄 평가가 수정되었습니다.");
                reviews.put(review);
                addPoint(user, "review");
                return result(true, "한줄 평가가 등록되었습니다.");
            }
            case "web_reviews":
            case "vods":
            case "news":
                return filter(state.getJSONArray(mode), "zzi_game_idx", idx);

            // CashbookServer
            case "cashbook": {
                JSONObject cashbook = state.getJSONObject("cashbook");
                JSONArray ids = cashbook.getJSONArray("recommend");
                JSONArray recommend = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject event = find(events, "idx", ids.getString(i));
                    if (event != null) recommend.put(eventFor(user, event));
                }
                return result(true, null).put("data", cashbook.get("data")).put("config", cashbook.get("config"))
                        .put("recommend", recommend);
            }
            default:
                return result(false, "알 수 없는 요청입니다: " + mode);
        }
    }

    private Object sdk(String mode, JSONObject p) throws JSONException {
        switch (mode) {
            case "check_update":
                if (state.getJSONObject("market_versions").optInt(p.optString("app")) > p.optInt("app_version")) {
                    return copy(state.getJSONObject("check_update")).put("result", true);
                }
                return result(false, null);
            case "close_dialog_config":
                return state.getJSONObject("close_dialog");
            case "facebook_like":
                state.getJSONArray("facebook_likes").put(new JSONObject().put("url", p.optString("url"))
                        .put("user_agent", p.optString("user_agent")).put("device_id", p.optString("device_id")));
                return result(true, null).put("url", p.optString("url"));
            default:
                return result(false, "알 수 없는 요청입니다: " + mode);
        }
    }

    /**
     * An event as CouponData reads it, with this user's reservation/coupon in it.
     */
    private static JSONObject eventFor(JSONObject user, JSONObject event) throws JSONException {
        String idx = event.getString("idx");
        JSONObject coupon = user == null ? null : user.getJSONObject("coupons").optJSONObject(idx);
        String one = user == null ? null : user.getJSONObject("one_coupons").optString(idx, null);
        JSONObject data = copy(event);
        for (String key : new String[]{"codes", "one_codes", "downloads", "recommend_downloads", "button_text"}) data.remove(key);
        // 0/1: reservation enable/complete, 2/3: coupon enable/got
        data.put("coup_state", String.valueOf((event.optInt("event_type") == 0 ? 0 : 2) + (coupon == null ? 0 : 1)));
        data.put("coup_no", coupon == null ? event.optString("button_text") : coupon.getString("coup_no"));
        data.put("is_used", coupon == null ? 0 : coupon.optInt("is_used"));
        data.put("one_state", event.optString("one_benefit").isEmpty() ? -1 : one == null ? 0 : 1);
        // the one-benefit button shows the code once got, before that its label
        data.put("one_coupon", one != null ? one : event.optString("one_benefit").isEmpty() ? "" : "쿠폰 받기");
        return data;
    }

    private JSONArray summaries(JSONArray ids) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject game = find(state.getJSONArray("games"), "idx", ids.getString(i));
            if (game == null) continue;
            JSONObject summary = new JSONObject().put("link", "zzi://?game=" + game.getString("idx"));
            for (String key : new String[]{"idx", "game_name", "game_dev", "game_genre", "game_val_avg", "game_img", "icon", "full_img", "no_rating"}) {
                summary.put(key, game.optString(key));
            }
            list.put(summary);
        }
        return list;
    }

    private static JSONObject userReply(JSONObject user, boolean join) throws JSONException {
        JSONObject reply = result(true, null).put("join", join ? "1" : "0");
        for (String key : new String[]{"userid", "nickname", "phone", "gcmid", "sns_type", "auth", "admin", "auto_reserve"}) {
            reply.put(key, user.optString(key));
        }
        return reply;
    }

    private void addPoint(JSONObject user, String rule) throws JSONException {
        user.put("point", user.optInt("point") + state.getJSONObject("point_rules").optInt(rule));
    }

    private static JSONObject result(boolean ok, String toast) throws JSONException {
        JSONObject result = new JSONObject().put("result", ok);
        return toast == null ? result : result.put("toast_msg", toast);
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optString(key).equals(value)) return item;
        }
        return null;
    }

    private static JSONArray filter(JSONArray list, String key, String value) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optString(key).equals(value)) found.put(item);
        }
        return found;
    }

    private static boolean contains(JSONArray list, String value) {
        for (int i = 0; i < list.length(); i++) if (list.optString(i).equals(value)) return true;
        return false;
    }

    private static int nextIdx(JSONArray list) {
        int max = 0;
        for (int i = 0; i < list.length(); i++) max = Math.max(max, list.optJSONObject(i).optInt("idx"));
        return max + 1;
    }

    private static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String remoteIp(HttpExchange exchange) {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }
}
