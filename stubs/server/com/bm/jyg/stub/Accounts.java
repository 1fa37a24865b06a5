package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in server's users: log in, register, reset, change the password, log out, the user's
 * information, and the auth codes it "texts" to a phone number (kept in authCodes, where a test
 * reads what the user would read on the phone).
 */
public class Accounts {
    final JsonArray users = StubServer.seedArray("users.json");
    public final Map<String, String> authCodes = new HashMap<String, String>();
    private final Random random = new Random();

    private final StubServer server;

    Accounts(StubServer server) {
        this.server = server;
        server.route("/login/userLogin.do", this::login);
        server.routeFromRoot("/peacelive/app/member/login.do", this::login);
        server.route("/agent/getUserInfo.do", this::userInfo);
        server.route("/common/getAuthCode.do", this::authCode);
        server.route("/agent/agentRegist.do", this::register);
        server.route("/agent/resetPassWord.do", this::resetPassword);
        server.route("/agent/updatePassword.do", this::updatePassword);
        server.route("/agent/logout.do", this::logout);
    }

    /** A new agent, not yet verified, for a phone number not registered and its auth code. */
    Object register(StubServer.Request request) {
        String phone = request.param("mobileNumber");
        if (byPhone(phone) != null) {
            return StubServer.fail("该手机号码已注册");
        }
        if (!checkAuthCode(phone, request.param("authCode"))) {
            return StubServer.fail("验证码错误");
        }
        int lastId = 0;
        for (JsonElement user : users) {
            lastId = Math.max(lastId, user.getAsJsonObject().get("userId").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(lastId + 1));
        user.addProperty("userName", request.param("userName"));
        user.addProperty("mobileNumber", phone);
        user.addProperty("password", request.param("password"));
        user.addProperty("inviterPhone", request.param("inviterPhone"));
        user.addProperty("cityId", request.param("cityId"));
        user.addProperty("cityName", server.cities.name(request.param("cityId")));
        user.addProperty("userLevel", "1");
        user.addProperty("personApproveFlag", "0");
        user.addProperty("companyApproveFlag", "0");
        users.add(user);
        authCodes.remove(phone);
        return StubServer.ok(null);
    }

    /** A new password for a registered phone number, given the auth code sent to it. */
    Object resetPassword(StubServer.Request request) {
        String phone = request.param("mobileNumber");
        JsonObject user = byPhone(phone);
        if (user == null) {
            return StubServer.fail("该手机号码未注册");
        }
        if (!checkAuthCode(phone, request.param("authCode"))) {
            return StubServer.fail("验证码错误");
        }
        if (!request.param("password").equals(request.param("confirmpassword"))) {
            return StubServer.fail("两次输入的密码不一致");
        }
        user.addProperty("password", request.param("password"));
        authCodes.remove(phone);
        return StubServer.ok(null);
    }

    /** A new password for a user who gives the old one. */
    Object updatePassword(StubServer.Request request) {
        JsonObject user = byId(request.param("userId"));
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (!user.get("password").getAsString().equals(request.param("oldPassword"))) {
            return StubServer.fail("原密码错误");
        }
        user.addProperty("password", request.param("password"));
        return StubServer.ok(null);
    }

    Object logout(StubServer.Request request) {
        return byId(request.param("userId")) == null ? StubServer.fail("用户不存在") : StubServer.ok(null);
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
