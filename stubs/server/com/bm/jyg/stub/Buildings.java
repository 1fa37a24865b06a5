package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's buildings: the list of a city, 20 a page.
 */
public class Buildings {
    static final int PAGE_SIZE = 20;
    final JsonArray buildings = StubServer.seedArray("buildings.json");
    private final StubServer server;

    Buildings(StubServer server) {
        this.server = server;
        server.route("/building/buildingList.do", this::buildingList);
    }

    Object buildingList(StubServer.Request request) {
        List<JsonObject> all = inCity(request.param("cityId"));
        int page = Integer.parseInt(request.params.getOrDefault("pageNumber", "1"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) {
            rows.add(summary(all.get(i)));
        }
        Map<String, Object> data = new TreeMap<String, Object>();
        data.put("appBuildingListModelList", rows);
        return StubServer.ok(data);
    }

    List<JsonObject> inCity(String cityId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement building : buildings) {
            if (building.getAsJsonObject().get("cityId").getAsString().equals(cityId)) {
                found.add(building.getAsJsonObject());
            }
        }
        return found;
    }

    JsonObject byId(String infoId) {
        for (JsonElement building : buildings) {
            if (building.getAsJsonObject().get("infoId").getAsString().equals(infoId)) {
                return building.getAsJsonObject();
            }
        }
        return null;
    }

    /** A building as a row of the list: its city's name added and its image made a full address. */
    JsonObject summary(JsonObject building) {
        JsonObject row = new JsonObject();
        for (String field : new String[] { "infoId", "buildingName", "averagePrice", "projectType",
                "cooperatioendingTime", "agentCount", "commission", "cityId" }) {
            row.add(field, building.get(field));
        }
        row.addProperty("cityName", server.cities.name(building.get("cityId").getAsString()));
        row.addProperty("buildingImageUrl", server.url(building.get("buildingImageUrl").getAsString()));
        return row;
    }
}
