package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's buildings: the list of a city, 20 a page, and a building's details (from
 * building_details.json, for the buildings that have them) with its rankings counted from its reports.
 */
public class Buildings {
    static final int PAGE_SIZE = 20;
    final JsonArray buildings = StubServer.seedArray("buildings.json");
    final JsonObject details = StubServer.seedObject("building_details.json");
    private final StubServer server;

    Buildings(StubServer server) {
        this.server = server;
        server.route("/building/buildingList.do", this::buildingList);
        server.route("/building/buildingDetail.do", this::buildingDetail);
    }

    /**
     * HouseDetail1Dto and HouseDetail2Dto in one object: the seed's details with the building's own
     * name, price, type, commission and end of cooperation, full image addresses, and the rankings
     * (reported, viewed, dealt) of the building's reports.
     */
    Object buildingDetail(StubServer.Request request) {
        String infoId = request.param("buildingId");
        JsonObject building = byId(infoId);
        if (building == null || !details.has(infoId)) {
            return StubServer.fail("暂无该楼盘详情");
        }
        JsonObject data = details.getAsJsonObject(infoId).deepCopy();
        data.add("buildingName", building.get("buildingName"));
        data.add("averagePrice", building.get("averagePrice"));
        JsonObject info = data.getAsJsonObject("buildingInfo");
        for (String field : new String[] { "infoId", "cityId", "buildingName", "projectType" }) {
            info.add(field, building.get(field));
        }
        info.add("buildingAddress", data.get("buildingAddress"));
        info.addProperty("mainPictureUrl", server.url(building.get("buildingImageUrl").getAsString()));
        JsonObject rule = data.getAsJsonObject("buildingSalesCooperationRule");
        rule.add("commission", building.get("commission"));
        rule.addProperty("cooperatioEndingTime", building.get("cooperatioendingTime").getAsString() + " 00:00:00");
        JsonObject images = data.getAsJsonObject("buildingImage");
        for (String kind : images.keySet()) {
            for (JsonElement image : images.getAsJsonArray(kind)) {
                fullUrl(image.getAsJsonObject(), "buildingImageURL");
            }
        }
        for (JsonElement model : data.getAsJsonArray("buildingModelImagesList")) {
            fullUrl(model.getAsJsonObject(), "modelPictureURL");
        }
        List<JsonObject> reports = new ArrayList<JsonObject>();
        for (JsonObject report : server.reports.all()) {
            if (infoId.equals(report.get("buildingId").getAsString())) {
                reports.add(report);
            }
        }
        data.add("orderReportRankingList", StubServer.GSON.toJsonTree(server.reports.rankings(reports)));
        return StubServer.ok(data);
    }

    private void fullUrl(JsonObject item, String field) {
        item.addProperty(field, server.url(item.get(field).getAsString()));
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
