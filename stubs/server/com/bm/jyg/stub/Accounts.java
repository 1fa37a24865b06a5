package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's users: log in, the user's information, and the auth codes it "texts" to a
 * phone number (kept in authCodes, where a test reads what the user would read on the phone).
 */
public class Accounts {
    final JsonArray users = StubServer.seedArray("users.json");
    public final Map<String, String> authCodes = new HashMap<String, String>();
    private final Random random = new Random();

    Accounts(StubServer server) {
        server.route("/login/userLogin.do", this::login);
        server.routeFromRoot("/peacelive/app/member/login.do", this::login);
        server.route("/agent/getUserInfo.do", this::userInfo);
        server.route("/common/getAuthCode.do", this::authCode);
    }

    Object userInfo(StubServer.Request request) {
        JsonObject user = byId(request.param("userId"));
        return user == null ? StubServer.fail("用户不存在") : StubServer.ok(view(user));
    }

    /** A new six-digit code for the phone number; the last one sent is the one that counts. */
    Object authCode(StubServer.Request request) {
        String phone = request.param("mobileNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StubServer.fail("手机号码格式不正确");
        }
        authCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return StubServer.ok(null);
    }

    /** Whether the code is the one last sent to the phone number. */
    boolean checkAuthCode(String phone, String code) {
        return code != null && code.equals(authCodes.get(phone));
    }

    Object login(StubServer.Request request) {
        JsonObject user = byPhone(request.param("mobileNumber"));
        if (user == null) {
            return StubServer.fail("该手机号码未注册");
        }
        if (!user.get("password").getAsString().equals(request.param("password"))) {
            return StubServer.fail("密码错误");
        }
        return StubServer.ok(view(user));
    }

    public JsonObject byPhone(String phone) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("mobileNumber").getAsString().equals(phone)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject byId(String userId) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user as the app reads it: every field but the password. */
    public static JsonObject view(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }
}
