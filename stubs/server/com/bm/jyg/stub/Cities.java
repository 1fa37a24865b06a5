package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's cities: all of them grouped by initial letter, and those with buildings.
 */
public class Cities {
    final JsonArray cities = StubServer.seedArray("cities.json");
    private final StubServer server;

    Cities(StubServer server) {
        this.server = server;
        server.route("/common/cityList.do", this::cityList);
        server.route("/common/normalCityListForBuilding.do", this::buildingCities);
    }

    /** Groups of {keyWord, cityList} in letter order. */
    Object cityList(StubServer.Request request) {
        Map<String, List<JsonObject>> groups = new TreeMap<String, List<JsonObject>>();
        for (JsonElement city : cities) {
            String keyWord = city.getAsJsonObject().get("keyWord").getAsString();
            groups.computeIfAbsent(keyWord, k -> new ArrayList<JsonObject>()).add(entry(city.getAsJsonObject()));
        }
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<JsonObject>> group : groups.entrySet()) {
            Map<String, Object> item = new TreeMap<String, Object>();
            item.put("keyWord", group.getKey());
            item.put("cityList", group.getValue());
            data.add(item);
        }
        return StubServer.ok(data);
    }

    /** The cities that have at least one building. */
    Object buildingCities(StubServer.Request request) {
        List<JsonObject> data = new ArrayList<JsonObject>();
        for (JsonElement city : cities) {
            JsonObject entry = entry(city.getAsJsonObject());
            if (!server.buildings.inCity(entry.get("cityId").getAsString()).isEmpty()) {
                data.add(entry);
            }
        }
        return StubServer.ok(data);
    }

    String name(String cityId) {
        for (JsonElement city : cities) {
            if (city.getAsJsonObject().get("cityId").getAsString().equals(cityId)) {
                return city.getAsJsonObject().get("cityName").getAsString();
            }
        }
        return null;
    }

    private static JsonObject entry(JsonObject city) {
        JsonObject entry = new JsonObject();
        entry.add("cityId", city.get("cityId"));
        entry.add("cityName", city.get("cityName"));
        return entry;
    }
}
