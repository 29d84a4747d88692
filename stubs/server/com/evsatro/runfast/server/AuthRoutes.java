/*
 * Server replacement (see AppServer): app version and APK, ad state, agreements and the disclaimer page,
 * image captcha, SMS codes (printed to the log instead of sent), register, login, multi-team check, find
 * password, merchant info.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Keeps the merchants, teams, captchas and SMS codes in memory, reseeded from auth.json by reset,
 * and hands out captcha and SMS codes to the caller through lastCaptchaCode and smsCode, which a
 * real captcha or SMS service would only show on a picture or send to a phone.
 */
public class AuthRoutes {
    private final AppServer server;
    private final Random random = new Random();
    private JSONObject state;
    /** Image captchas: vid to code. */
    private final Map<String, String> captchas = new HashMap<>();
    /** SMS codes: message type and phone to code. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private String lastVid;
    private final List<String> adCounts = new ArrayList<>();

    AuthRoutes(AppServer server) {
        this.server = server;
        server.route("app/version", call -> {
            JSONObject version = (JSONObject) state.getJSONObject("version").clone();
            version.put("downUrl", AppServer.BASE_URL + "app/merchant.apk");
            return version;
        });
        // The body is a short text naming the version code, not an installable package, although
        // the content type says it is one.
        server.route("app/merchant.apk", call -> new AppServer.Raw("application/vnd.android.package-archive",
                ("merchant apk " + state.getJSONObject("version").getString("versionCode")).getBytes(StandardCharsets.UTF_8)));
        server.route("merchant/merchant/checkOpenAd", call -> new JSONObject().fluentPut("state", state.getString("ad_state")));
        server.route("api/advertisement/uploadAdvertisementCount", call -> {
            adCounts.add(call.param("code") + " " + call.param("error_info"));
            return null;
        });
        server.route("api/TeamAgreement/getAgreements", call -> state.getJSONArray("agreements"));
        server.route("declare/declare.html", call -> new AppServer.Raw("text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"><title>免责声明</title></head><body><h3>免责声明</h3><p>"
                        + state.getString("disclaimer") + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        server.route("Api/Verify/getImageVerify", call -> captcha());
        server.route("Api/Verify/sendMessageV2", this::sendMessage);
        server.route("Api/Verify/sendMessage", this::sendMessage);
        server.route("merchant/merchant/register2", this::register);
        server.route("merchant/merchant/login2", this::login);
        server.route("merchant/merchant/checkMultiTeam", call -> {
            JSONArray teams = new JSONArray();
            for (JSONObject merchant : merchantsByTel(call.param("tel"))) {
                teams.add(team(merchant.getString("team_id")));
            }
            return teams;
        });
        server.route("Api/Auth/forgetPassword", call -> {
            String tel = call.required("tel", "请输入手机号");
            checkSms("2", tel, call.param("code"));
            merchant(tel).put("password", call.required("password", "请输入密码"));
            smsCodes.remove("2:" + tel);
            return null;
        });
        server.route("merchant/merchant/getInfo", call -> view(call.merchant()));
    }

    void reset() {
        state = AppServer.seed("auth.json");
        captchas.clear();
        smsCodes.clear();
        adCounts.clear();
        lastVid = null;
    }

    /** The merchants, as stored (with their passwords). */
    public JSONArray merchants() {
        return state.getJSONArray("merchants");
    }

    /** The code of the last image captcha handed out: what the user reads off the picture. */
    public String lastCaptchaCode() {
        return captchas.get(lastVid);
    }

    /** The SMS code last sent to a phone for a message type ("1" register, "2" password). */
    public String smsCode(String type, String tel) {
        return smsCodes.get(type + ":" + tel);
    }

    /** Logs a merchant in as LOGIN does and returns what LOGIN answers: token, merchant, topics. */
    public JSONObject loginAs(String loginName) throws AppServer.ApiError {
        JSONObject merchant = merchant(loginName);
        JSONArray topics = new JSONArray();
        topics.add("merchant_" + merchant.getString("merchant_id"));
        topics.add("team_" + merchant.getString("team_id"));
        return new JSONObject(true)
                .fluentPut("token", server.login(merchant))
                .fluentPut("merchant", view(merchant))
                .fluentPut("topics", topics);
    }

    public void setVersionCode(int versionCode) {
        state.getJSONObject("version").put("versionCode", versionCode);
    }

    public void setAdState(String adState) {
        state.put("ad_state", adState);
    }

    public List<String> adCounts() {
        return adCounts;
    }

    JSONObject team(String teamId) {
        for (Object team : state.getJSONArray("teams")) {
            if (((JSONObject) team).getString("team_id").equals(teamId)) {
                return (JSONObject) team;
            }
        }
        return new JSONObject().fluentPut("team_id", teamId).fluentPut("team_name", "").fluentPut("team_tel", "")
                .fluentPut("payment_type", "0");
    }

    /** A merchant as the app sees it: no password, its team spelled out. */
    JSONObject view(JSONObject merchant) {
        JSONObject view = (JSONObject) merchant.clone();
        view.remove("password");
        view.put("team", team(merchant.getString("team_id")));
        return view;
    }

    private List<JSONObject> merchantsByTel(String tel) {
        List<JSONObject> found = new ArrayList<>();
        for (Object merchant : merchants()) {
            if (((JSONObject) merchant).getString("tel").equals(tel)) {
                found.add((JSONObject) merchant);
            }
        }
        return found;
    }

    /** The merchant a login name names: a phone, or phone@team when the phone is in several teams. */
    JSONObject merchant(String loginName) throws AppServer.ApiError {
        String[] parts = loginName.split("@", 2);
        List<JSONObject> found = merchantsByTel(parts[0]);
        if (parts.length == 2) {
            found.removeIf(m -> !m.getString("team_id").equals(parts[1]));
        }
        if (found.isEmpty()) {
            throw new AppServer.ApiError(400, "账号不存在");
        }
        if (found.size() > 1) {
            throw new AppServer.ApiError(400, "该手机号加入了多个团队，请输入团队标识");
        }
        return found.get(0);
    }

    private Object login(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = merchant(call.required("tel", "请输入账号"));
        if (!merchant.getString("password").equals(call.param("password"))) {
            throw new AppServer.ApiError(400, "密码错误");
        }
        return loginAs(call.param("tel"));
    }

    private Object register(AppServer.Call call) throws AppServer.ApiError {
        String tel = call.required("tel", "请输入手机号");
        checkSms("1", tel, call.param("code"));
        if (!merchantsByTel(tel).isEmpty()) {
            throw new AppServer.ApiError(400, "该手机号已注册");
        }
        JSONObject merchant = new JSONObject(true)
                .fluentPut("merchant_id", String.valueOf(100 + merchants().size()))
                .fluentPut("tel", tel)
                .fluentPut("password", call.required("password", "请输入密码"))
                .fluentPut("team_id", "0")
                .fluentPut("merchant_name", "")
                .fluentPut("contact_tel", tel)
                .fluentPut("address", "");
        merchants().add(merchant);
        smsCodes.remove("1:" + tel);
        return null;
    }

    private Object sendMessage(AppServer.Call call) throws AppServer.ApiError {
        String tel = call.required("tel", "请填写手机号码");
        String vid = call.param("vid");
        String code = captchas.remove(vid);
        if (code == null || !code.equalsIgnoreCase(call.param("image_code"))) {
            throw new AppServer.ApiError(400, "图形验证码错误");
        }
        String type = call.param("mess_type");
        if (type.equals("1") && !merchantsByTel(tel).isEmpty()) {
            throw new AppServer.ApiError(400, "该手机号已注册");
        }
        if (type.equals("3")) {
            // a code to change the phone goes to the logged-in merchant's own phone: its team is known
            tel = call.merchant().getString("tel");
        } else if (!type.equals("1")) {
            merchant(tel);
        }
        String sms = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + tel, sms);
        AppServer.log("SMS to " + tel + ": your code is " + sms);
        return null;
    }

    private void checkSms(String type, String tel, String code) throws AppServer.ApiError {
        String sent = smsCodes.get(type + ":" + tel);
        if (sent == null || !sent.equals(code)) {
            throw new AppServer.ApiError(400, "短信验证码错误");
        }
    }

    private Object captcha() {
        String code = String.format("%04d", random.nextInt(10000));
        String vid = Long.toHexString(random.nextLong());
        captchas.put(vid, code);
        lastVid = vid;
        return new JSONObject(true).fluentPut("vid", vid)
                .fluentPut("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(digits(code)));
    }

    /** The code drawn as seven-segment digits on a 100x40 PNG. */
    private static byte[] digits(String code) {
        // segments a..g of 0-9, one bit each
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] segments = {{2, 0, 12, 3}, {12, 2, 3, 13}, {12, 15, 3, 13}, {2, 27, 12, 3}, {0, 15, 3, 13},
                {0, 2, 3, 13}, {2, 14, 12, 3}};
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x228AFB));
        for (int i = 0; i < code.length(); i++) {
            int mask = masks[code.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((mask & (1 << s)) != 0) {
                    g.fillRect(10 + i * 22 + segments[s][0], 5 + segments[s][1], segments[s][2], segments[s][3]);
                }
            }
        }
        g.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
