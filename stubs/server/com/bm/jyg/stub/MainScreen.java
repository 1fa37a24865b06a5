package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's parts of the main screen: the app's current release (versions.json), the
 * events (events.json: 20 a page; those with titleFlag "1" also head the slide show) and the
 * companies' rankings of a city, counted from the reports held for its buildings.
 */
public class MainScreen {
    static final int PAGE_SIZE = 20;
    /** The current Android release as the app reads it: versionId, link, content. */
    public final JsonObject androidVersion = StubServer.seedObject("versions.json").getAsJsonObject("androidVersionInfo");
    final JsonArray events = StubServer.seedArray("events.json");
    private final StubServer server;

    MainScreen(StubServer server) {
        this.server = server;
        server.route("/version/versionDetail.do", this::versionDetail);
        server.route("/activity/activitylist.do", this::activityList);
        server.route("/activity/activityDetail.do", this::activityDetail);
        server.route("/robCustomers/companyRanking.do", this::companyRanking);
    }

    Object versionDetail(StubServer.Request request) {
        Map<String, Object> data = new TreeMap<String, Object>();
        data.put("androidVersionInfo", androidVersion);
        return StubServer.ok(data);
    }

    Object activityList(StubServer.Request request) {
        int page = Integer.parseInt(request.params.getOrDefault("pageNumber", "1"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<JsonObject> pictures = new ArrayList<JsonObject>();
        for (int i = 0; i < events.size(); i++) {
            JsonObject event = events.get(i).getAsJsonObject();
            String url = server.url(event.get("activityPictureUrl").getAsString());
            if (i >= (page - 1) * PAGE_SIZE && i < page * PAGE_SIZE) {
                JsonObject row = event.deepCopy();
                row.addProperty("activityPictureUrl", url);
                rows.add(row);
            }
            if ("1".equals(event.get("titleFlag").getAsString())) {
                JsonObject picture = new JsonObject();
                picture.addProperty("activityPictureUrl", url);
                pictures.add(picture);
            }
        }
        Map<String, Object> data = new TreeMap<String, Object>();
        data.put("activityList", rows);
        data.put("pictureList", pictures);
        return StubServer.ok(data);
    }

    Object activityDetail(StubServer.Request request) {
        for (JsonElement event : events) {
            if (event.getAsJsonObject().get("activityId").getAsString().equals(request.param("activityId"))) {
                JsonObject detail = new JsonObject();
                for (String field : new String[] { "activityTitle", "activityContent", "activityStart", "activityEnd" }) {
                    detail.add(field, event.getAsJsonObject().get(field));
                }
                return StubServer.ok(detail);
            }
        }
        return StubServer.fail("活动不存在");
    }

    /** The three rankings (reported, viewed, dealt) of the reports for the city's buildings. */
    Object companyRanking(StubServer.Request request) {
        List<JsonObject> inCity = new ArrayList<JsonObject>();
        for (JsonObject report : server.reports.all()) {
            JsonObject building = server.buildings.byId(report.get("buildingId").getAsString());
            if (building != null && building.get("cityId").getAsString().equals(request.param("cityId"))) {
                inCity.add(report);
            }
        }
        List<Map<String, String>> rankings = server.reports.rankings(inCity);
        for (Map<String, String> ranking : rankings) {
            // The app shows all ten places and splits each; an empty place is "".
            for (int i = 1; i <= 10; i++) {
                ranking.putIfAbsent("name" + i, "");
            }
        }
        Map<String, Object> data = new TreeMap<String, Object>();
        data.put("orderReportRankingList", rankings);
        return StubServer.ok(data);
    }
}
