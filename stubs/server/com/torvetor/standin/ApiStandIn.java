/*
 * The stand-in for the app's API host (https://api.app.example/). Each endpoint is a handler for a
 * path; replies come in the server's envelope: code "0" with data (never null), or an error code
 * with a message. It keeps the accounts, the tokens it issued and the bans; versions, operation ads
 * and ban texts come from stubs/api-data.json. Later endpoints add themselves with serve().
 */
package com.torvetor.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ApiStandIn extends Dispatcher {

    public interface Handler {
        MockResponse handle(RecordedRequest request) throws Exception;
    }

    public static final String TOKEN_HEADER = "X-HEAD-AUTH-TOKEN";

    private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();
    private final JSONObject mData;
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> mAccounts = new ConcurrentHashMap<>();
    private final Map<String, String> mBans = new ConcurrentHashMap<>();
    private final Map<String, Long> mBanStarts = new ConcurrentHashMap<>();
    private final RideStandIn mRide;

    public ApiStandIn(File data) throws IOException {
        mData = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        serve("User/Login/login", this::login);
        serve("Config/StaticConfig/getVersionInfo", this::newestVersion);
        serve("Config/OperationalPosition/getList", this::ads);
        serve("TakeCar/Index/getBanInfo", this::banInfo);
        mRide = new RideStandIn(this, mData);
    }

    /**
     * The ride's endpoints and their stand-in driver.
     */
    public RideStandIn ride() {
        return mRide;
    }

    /**
     * Serves a path (without the query) with a handler, in place of any earlier one.
     */
    public void serve(String path, Handler handler) {
        mHandlers.put(path.startsWith("/") ? path : "/" + path, handler);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/static/")) {
            return image(path);
        }
        Handler handler = mHandlers.get(path);
        if (handler == null) {
            return new MockResponse().setResponseCode(404);
        }
        String user = userOf(request);
        String ban = user == null ? null : mBans.get(user);
        if (ban != null && !path.endsWith("getBanInfo")) {
            return error(ban, "account blocked");
        }
        try {
            return handler.handle(request);
        } catch (Exception e) {
            return error("1", String.valueOf(e.getMessage()));
        }
    }

    /**
     * The user whose token the request carries, or null.
     */
    public String userOf(RecordedRequest request) {
        String token = request.getHeader(TOKEN_HEADER);
        return token == null ? null : mTokens.get(token);
    }

    /**
     * The user of a token that this server issued, or null.
     */
    public String userOfToken(String token) {
        return token == null ? null : mTokens.get(token);
    }

    /**
     * Blocks a user: their requests then fail with the ban's code.
     */
    public void ban(String userId, String code) {
        mBans.put(userId, code);
        mBanStarts.put(userId, System.currentTimeMillis());
    }

    /**
     * POST phone and password: a known phone must give its password; a new one opens an account.
     */
    private MockResponse login(RecordedRequest request) {
        JSONObject form = body(request);
        String phone = form.getString("phone");
        if (phone == null || phone.isEmpty()) {
            return error("111001002", "phone is required");
        }
        JSONObject account = mAccounts.computeIfAbsent(phone, p -> {
            JSONObject created = new JSONObject();
            created.put("id", String.valueOf(1000 + mAccounts.size()));
            created.put("password", form.getString("password"));
            return created;
        });
        if (!String.valueOf(account.getString("password")).equals(String.valueOf(form.getString("password")))) {
            return error("111001003", "wrong password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, account.getString("id"));
        JSONObject user = new JSONObject();
        user.put("id", account.getString("id"));
        JSONObject phoneJson = new JSONObject();
        phoneJson.put("phone", phone);
        user.put("phone", phoneJson);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("last_login_time", time(System.currentTimeMillis()));
        data.put("user", user);
        return ok(data);
    }

    /**
     * The newest version; it must be taken when the asking app's version is below its
     * min_supported.
     */
    private MockResponse newestVersion(RecordedRequest request) {
        JSONObject newest = null;
        int asking = 0;
        for (Object item : mData.getJSONArray("versions")) {
            JSONObject version = (JSONObject) item;
            if (newest == null || version.getIntValue("version") > newest.getIntValue("version")) {
                newest = version;
            }
            if (version.getString("name").equals(request.getHeader("X-HEAD-APP-VERSION"))) {
                asking = version.getIntValue("version");
            }
        }
        JSONObject data = new JSONObject();
        data.put("version", newest.getIntValue("version"));
        data.put("content", newest.getString("content"));
        data.put("force_updating", asking < newest.getIntValue("min_supported") ? 1 : 0);
        return ok(data);
    }

    /**
     * The ads whose area holds the point, by kind.
     */
    private MockResponse ads(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        double lat = Double.parseDouble(url.queryParameter("lat"));
        double lng = Double.parseDouble(url.queryParameter("lng"));
        JSONObject data = new JSONObject();
        data.put("startPage", new JSONArray());
        data.put("activity", new JSONArray());
        data.put("popsUp", new JSONArray());
        for (Object item : mData.getJSONArray("ads")) {
            JSONObject ad = (JSONObject) item;
            double km = MapsStandIn.metres(new com.google.maps.model.LatLng(lat, lng),
                    new com.google.maps.model.LatLng(ad.getDoubleValue("lat"), ad.getDoubleValue("lng"))) / 1000;
            if (km <= ad.getDoubleValue("radius_km")) {
                JSONObject shown = new JSONObject();
                shown.put("display_image_url", ad.getString("display_image_url"));
                shown.put("redirect_type", ad.getIntValue("redirect_type"));
                shown.put("redirect_link", ad.getString("redirect_link"));
                String kind = ad.getString("type");
                data.getJSONArray(kind.equals("start_page") ? "startPage" : kind.equals("pops") ? "popsUp" : kind).add(shown);
            }
        }
        return ok(data);
    }

    /**
     * What a ban code means, and until when the asking user's ban lasts.
     */
    private MockResponse banInfo(RecordedRequest request) {
        String code = request.getRequestUrl().queryParameter("ban_exception_code");
        JSONObject ban = mData.getJSONObject("bans").getJSONObject(code);
        if (ban == null) {
            return error("111004000", "no such ban");
        }
        Long start = mBanStarts.get(String.valueOf(userOf(request)));
        long from = start == null ? System.currentTimeMillis() : start;
        JSONObject data = new JSONObject();
        data.put("forever", ban.getBooleanValue("forever"));
        data.put("ban_expired", ban.getBooleanValue("forever") ? "" : time(from + ban.getLongValue("days") * 24 * 3600 * 1000));
        data.put("tips", ban.getString("tips"));
        data.put("reason", ban.getString("reason"));
        return ok(data);
    }

    /**
     * An ad picture: a solid colour of its own name.
     */
    private static MockResponse image(String path) {
        BufferedImage image = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 360, 480);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    /**
     * A form or JSON body as JSON.
     */
    public static JSONObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        if (text.trim().startsWith("{")) {
            return JSON.parseObject(text);
        }
        JSONObject form = new JSONObject();
        HttpUrl parsed = HttpUrl.get("https://form/?" + text);
        for (String name : parsed.queryParameterNames()) {
            form.put(name, parsed.queryParameter(name));
        }
        return form;
    }

    public static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(millis));
    }

    public static MockResponse ok(Object data) {
        return envelope("0", "success", data == null ? new JSONObject() : data);
    }

    public static MockResponse error(String code, String msg) {
        return envelope(code, msg, null);
    }

    private static MockResponse envelope(String code, String msg, Object data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject body = new JSONObject();
        body.put("timestamp", format.format(new Date()));
        body.put("reqid", UUID.randomUUID().toString());
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return new MockResponse()
                .setHeader("Content-Type", "application/json")
                .setBody(JSON.toJSONString(body));
    }
}
