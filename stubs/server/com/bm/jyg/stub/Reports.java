package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's customer reports: each report is an agent's customer for a building, with
 * its state ("0" pending, "1" valid, "2" invalid) and the approval steps that followed it
 * (approveState "3" viewing valid, "4" viewing invalid, "5" purchase valid, "6" purchase invalid,
 * "7" contract valid, "8" contract invalid, "9" dealt). The rankings count them per company.
 */
public class Reports {
    /** Approval states that mean the customer viewed the building. */
    static final List<String> VIEWED = Arrays.asList("3", "5", "6", "7", "8", "9");
    /** Approval states that mean the customer signed. */
    static final List<String> DEALT = Arrays.asList("7", "9");

    final JsonArray reports = StubServer.seedArray("reports.json");
    private final StubServer server;

    Reports(StubServer server) {
        this.server = server;
    }

    List<JsonObject> all() {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement report : reports) {
            all.add(report.getAsJsonObject());
        }
        return all;
    }

    /**
     * The three rankings of the given reports, as the app reads them (CompanyRankDto: name1..name10,
     * each "company,count"): reported, viewed, dealt, each the top ten companies by count.
     */
    List<Map<String, String>> rankings(List<JsonObject> reports) {
        Map<String, Integer> reported = new LinkedHashMap<String, Integer>();
        Map<String, Integer> viewed = new LinkedHashMap<String, Integer>();
        Map<String, Integer> dealt = new LinkedHashMap<String, Integer>();
        for (JsonObject report : reports) {
            JsonObject agent = server.accounts.byId(report.get("userId").getAsString());
            if (agent == null || !agent.has("companyName")) {
                continue;
            }
            String company = agent.get("companyName").getAsString();
            reported.merge(company, 1, Integer::sum);
            if (reached(report, VIEWED)) {
                viewed.merge(company, 1, Integer::sum);
            }
            if (reached(report, DEALT)) {
                dealt.merge(company, 1, Integer::sum);
            }
        }
        List<Map<String, String>> rankings = new ArrayList<Map<String, String>>();
        for (Map<String, Integer> counts : Arrays.asList(reported, viewed, dealt)) {
            List<Map.Entry<String, Integer>> top = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
            top.sort((a, b) -> b.getValue() - a.getValue());
            Map<String, String> ranking = new LinkedHashMap<String, String>();
            for (int i = 0; i < top.size() && i < 10; i++) {
                ranking.put("name" + (i + 1), top.get(i).getKey() + "," + top.get(i).getValue());
            }
            rankings.add(ranking);
        }
        return rankings;
    }

    private static boolean reached(JsonObject report, List<String> states) {
        for (JsonElement approve : report.getAsJsonArray("approves")) {
            if (states.contains(approve.getAsJsonObject().get("approveState").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
