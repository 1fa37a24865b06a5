package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's personal information and verification: a user's city, experience and
 * photo, the identity and company verifications (sent for review: flag "2"), and the companies and
 * their stores the app picks from.
 */
public class Profiles {
    /** The approval flags as the personal screen reads them. */
    public static final String UNDER_REVIEW = "2";

    final JsonArray companies = StubServer.seedArray("companies.json");
    final JsonArray stores = StubServer.seedArray("stores.json");
    private final StubServer server;

    Profiles(StubServer server) {
        this.server = server;
        server.route("/agent/updateUserInfo.do", this::updateInfo);
        server.route("/agent/updateUserImg.do", this::updateImage);
        server.route("/agent/personApprove.do", this::personApprove);
        server.route("/agent/uploadAppUserBusinessCard.do", this::businessCard);
        server.route("/commonUtil/companyList.do", this::companyList);
        server.route("/commonUtil/storeList.do", this::storeList);
    }

    Object updateInfo(StubServer.Request request) {
        JsonObject user = server.accounts.byId(request.param("userId"));
        String cityName = server.cities.name(request.param("cityId"));
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (cityName == null) {
            return StubServer.fail("请选择城市");
        }
        user.addProperty("cityId", request.param("cityId"));
        user.addProperty("cityName", cityName);
        user.addProperty("experience", request.params.getOrDefault("experience", ""));
        return StubServer.ok(null);
    }

    Object updateImage(StubServer.Request request) {
        JsonObject user = server.accounts.byId(request.param("userId"));
        StubServer.Upload photo = request.files.get("titleMultiFile");
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (photo == null || photo.bytes.length == 0) {
            return StubServer.fail("请上传头像");
        }
        user.addProperty("titleMultiUrl", server.keep(photo));
        Map<String, Object> data = new TreeMap<String, Object>();
        data.put("titleMultiUrl", user.get("titleMultiUrl").getAsString());
        return StubServer.ok(data);
    }

    /** The ID number (15 or 18 characters), the user's photo and the ID card's front. */
    Object personApprove(StubServer.Request request) {
        JsonObject user = server.accounts.byId(request.param("userId"));
        String identityNo = request.param("identityNo");
        StubServer.Upload photo = request.files.get("mgzpImage");
        StubServer.Upload idCard = request.files.get("businessCardImage");
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (identityNo == null || !identityNo.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return StubServer.fail("请输入正确的身份证号码");
        }
        if (photo == null || idCard == null) {
            return StubServer.fail("请上传照片");
        }
        user.addProperty("identityNo", identityNo);
        user.addProperty("appMGImageUrl", server.keep(photo));
        user.addProperty("identityNoUrl", server.keep(idCard));
        user.addProperty("personApproveFlag", UNDER_REVIEW);
        return StubServer.ok(null);
    }

    /** The company, a store of that company and the business card's photo. */
    Object businessCard(StubServer.Request request) {
        JsonObject user = server.accounts.byId(request.param("userId"));
        JsonObject company = find(companies, "companyId", request.param("companyId"));
        JsonObject store = find(stores, "storeId", request.param("storeId"));
        StubServer.Upload card = request.files.get("appUserBusinessCard");
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (company == null || store == null || !store.get("companyId").equals(company.get("companyId"))) {
            return StubServer.fail("请选择公司和该公司的门店");
        }
        if (card == null) {
            return StubServer.fail("请提供本人名片正面照片");
        }
        user.add("companyId", company.get("companyId"));
        user.add("companyName", company.get("companyName"));
        user.add("storeId", store.get("storeId"));
        user.add("storeName", store.get("storeName"));
        user.addProperty("businessCardUrl", server.keep(card));
        user.addProperty("companyApproveFlag", UNDER_REVIEW);
        return StubServer.ok(null);
    }

    /** The companies whose name holds the words searched for (all for none). */
    Object companyList(StubServer.Request request) {
        String name = request.params.getOrDefault("companyName", "");
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonElement company : companies) {
            if (company.getAsJsonObject().get("companyName").getAsString().contains(name)) {
                found.add(company);
            }
        }
        Map<String, Object> data = new TreeMap<String, Object>();
        data.put("companyModelList", found);
        return StubServer.ok(data);
    }

    /** The stores of a company whose name holds the words searched for. */
    Object storeList(StubServer.Request request) {
        String companyId = request.param("companyId");
        String name = request.params.getOrDefault("storeName", "");
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonElement store : stores) {
            JsonObject row = store.getAsJsonObject();
            if (row.get("companyId").getAsString().equals(companyId) && row.get("storeName").getAsString().contains(name)) {
                found.add(store);
            }
        }
        Map<String, Object> data = new TreeMap<String, Object>();
        data.put("storeInfoList", found);
        return StubServer.ok(data);
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
