package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's pages of the settings screen: the user's messages (messages.json, by
 * agentId) and about us (about_us.json).
 */
public class Settings {
    final JsonArray messages = StubServer.seedArray("messages.json");
    final JsonObject aboutUs = StubServer.seedObject("about_us.json");

    Settings(StubServer server) {
        server.route("/message/agentMessageList.do", this::messageList);
        server.route("/aboutUs/aboutUsDetail.do", this::aboutUs);
    }

    /** {agentAlertInfoList: the user's messages}. */
    Object messageList(StubServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement message : messages) {
            if (message.getAsJsonObject().get("agentId").getAsString().equals(request.param("userId"))) {
                list.add(message);
            }
        }
        JsonObject data = new JsonObject();
        data.add("agentAlertInfoList", list);
        return StubServer.ok(data);
    }

    /** {aboutUsInfo: hotline, e-mail, QQ, WeChat and the text}. */
    Object aboutUs(StubServer.Request request) {
        JsonObject data = new JsonObject();
        data.add("aboutUsInfo", aboutUs);
        return StubServer.ok(data);
    }
}
