package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's users: log in, and the user's information.
 */
public class Accounts {
    final JsonArray users = StubServer.seedArray("users.json");

    Accounts(StubServer server) {
        server.route("/login/userLogin.do", this::login);
        server.routeFromRoot("/peacelive/app/member/login.do", this::login);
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

    JsonObject byPhone(String phone) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("mobileNumber").getAsString().equals(phone)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject byId(String userId) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user as the app reads it: every field but the password. */
    static JsonObject view(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }
}
