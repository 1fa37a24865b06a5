package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * The stand-in server's customer reports: each report is an agent's customer for a building, with
 * its state ("0" pending, "1" valid, "2" invalid) and the approval steps that followed it
 * (approveState "3" viewing valid, "4" viewing invalid, "5" purchase valid, "6" purchase invalid,
 * "7" contract valid, "8" contract invalid, "9" dealt). The rankings count them per company.
 * An agent reports a customer for a building (refused while another report of that phone for that
 * building stands), lists and removes their own reports, and reads a report's steps and details.
 */
public class Reports {
    /** Approval states that mean the customer viewed the building. */
    static final List<String> VIEWED = Arrays.asList("3", "5", "6", "7", "8", "9");
    /** Approval states that mean the customer signed. */
    static final List<String> DEALT = Arrays.asList("7", "9");

    /** The words of the report states "0", "1" and "2". */
    static final String[] STATE_NAMES = { "报备待审核", "报备有效", "报备无效" };

    final JsonArray reports = StubServer.seedArray("reports.json");
    private final StubServer server;

    Reports(StubServer server) {
        this.server = server;
        server.route("/orderReport/submitOrderReport.do", this::submit);
        server.route("/orderReport/myOrderReport.do", this::mine);
        server.route("/orderReport/removeOrderReport.do", this::remove);
        server.route("/Appove/getAppoveReportListInfo.do", this::approves);
        server.route("/orderReport/orderReportDetailForComfirm.do", this::detail);
    }

    /** A new report, state "0"; data.reportSaveFlag false with errMessage if the phone stands reported there. */
    Object submit(StubServer.Request request) {
        String phone = request.param("mobileNumber");
        if (server.accounts.byId(request.param("userId")) == null) {
            return StubServer.fail("用户不存在");
        }
        if (server.buildings.byId(request.param("buildingId")) == null) {
            return StubServer.fail("楼盘不存在");
        }
        Map<String, Object> data = new TreeMap<String, Object>();
        for (JsonObject report : all()) {
            if (report.get("buildingId").getAsString().equals(request.param("buildingId"))
                    && report.get("customerPhone").getAsString().equals(phone)
                    && !"2".equals(report.get("orderReportState").getAsString())) {
                data.put("reportSaveFlag", false);
                data.put("errMessage", "该客户已在本楼盘报备，不能重复报备");
                return StubServer.ok(data);
            }
        }
        int id = 0;
        for (JsonObject report : all()) {
            id = Math.max(id, report.get("orderReportId").getAsInt());
        }
        JsonObject report = new JsonObject();
        report.addProperty("orderReportId", String.valueOf(id + 1));
        report.addProperty("userId", request.param("userId"));
        report.addProperty("buildingId", request.param("buildingId"));
        report.addProperty("customerName", request.param("customerName"));
        report.addProperty("customerPhone", phone);
        report.addProperty("customerSex", request.param("customerSex"));
        report.addProperty("reportWay", request.param("reportWay"));
        report.addProperty("orderReportState", "0");
        report.addProperty("orderReportTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        report.addProperty("remark", "");
        report.add("approves", new JsonArray());
        reports.add(report);
        data.put("reportSaveFlag", true);
        return StubServer.ok(data);
    }

    /** The user's reports, newest first, of one state ("" all) and building name part ("" all). */
    Object mine(StubServer.Request request) {
        String state = request.params.getOrDefault("orderReportState", "");
        String name = request.params.getOrDefault("buildingName", "");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject report : all()) {
            String building = server.buildings.byId(report.get("buildingId").getAsString()).get("buildingName").getAsString();
            if (report.get("userId").getAsString().equals(request.param("userId")) && building.contains(name)
                    && (state.isEmpty() || state.equals(report.get("orderReportState").getAsString()))) {
                JsonObject row = new JsonObject();
                row.addProperty("reportId", report.get("orderReportId").getAsString());
                for (String field : new String[] { "customerName", "customerPhone", "buildingId", "orderReportTime",
                        "remark" }) {
                    row.add(field, report.get(field));
                }
                // The list shows the state as the server words it; the filter and the detail use the code.
                row.addProperty("orderReportState", STATE_NAMES[report.get("orderReportState").getAsInt()]);
                row.addProperty("buildingName", building);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.get("orderReportTime").getAsString().compareTo(a.get("orderReportTime").getAsString()));
        Map<String, Object> data = new TreeMap<String, Object>();
        data.put("orderReportInfoList", rows);
        return StubServer.ok(data);
    }

    Object remove(StubServer.Request request) {
        JsonObject report = own(request);
        if (report == null) {
            return StubServer.fail("报备不存在");
        }
        reports.remove(report);
        return StubServer.ok(null);
    }

    /** The report's approval steps. */
    Object approves(StubServer.Request request) {
        JsonObject report = own(request);
        if (report == null) {
            return StubServer.fail("报备不存在");
        }
        JsonArray steps = new JsonArray();
        for (JsonElement approve : report.getAsJsonArray("approves")) {
            JsonObject step = approve.getAsJsonObject().deepCopy();
            step.remove("approveRemark");
            step.add("orderReportId", report.get("orderReportId"));
            steps.add(step);
        }
        Map<String, Object> data = new TreeMap<String, Object>();
        data.put("orderReportApproveInfoList", steps);
        return StubServer.ok(data);
    }

    /** The report's customer and state, its QR code (a PNG of its number) and the remark of step appoveId. */
    Object detail(StubServer.Request request) throws Exception {
        JsonObject report = own(request);
        if (report == null) {
            return StubServer.fail("报备不存在");
        }
        String approveRemark = "";
        for (JsonElement approve : report.getAsJsonArray("approves")) {
            if (approve.getAsJsonObject().get("approveId").getAsString().equals(request.param("appoveId"))) {
                approveRemark = approve.getAsJsonObject().get("approveRemark").getAsString();
            }
        }
        String id = report.get("orderReportId").getAsString();
        BitMatrix matrix = new QRCodeWriter().encode(id, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.files.put("report_" + id + ".png", png.toByteArray());
        JsonObject data = new JsonObject();
        data.addProperty("customerInfoName", report.get("customerName").getAsString());
        for (String field : new String[] { "customerPhone", "orderReportTime", "orderReportState" }) {
            data.add(field, report.get(field));
        }
        data.addProperty("orderReportImageUrl", server.url("/files/report_" + id + ".png"));
        data.addProperty("approveRemark", approveRemark);
        return StubServer.ok(data);
    }

    /** The report orderReportId if it is the user userId's. */
    private JsonObject own(StubServer.Request request) {
        for (JsonObject report : all()) {
            if (report.get("orderReportId").getAsString().equals(request.param("orderReportId"))
                    && report.get("userId").getAsString().equals(request.param("userId"))) {
                return report;
            }
        }
        return null;
    }

    public List<JsonObject> all() {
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
