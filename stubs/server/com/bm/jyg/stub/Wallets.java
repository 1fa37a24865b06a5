package com.bm.jyg.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The stand-in server's wallets, one an agent, kept in the shape /wallet/myWallet.do answers:
 * agentWalletInfo (walletId, usable and frozen amounts), totailAbleUsedAmtOut (usable amount drawn
 * so far), applyCushCoutNumber (cash-outs applied for and not yet paid), bankCardInfoList (the bound
 * card, at most one, with the pay password as cashOutPassword, never sent to the app) and
 * agentWalletHistoryInfoList (the history, newest first). An agent with no seeded wallet has an
 * empty one.
 * A test may set bankCardInfoList to null, as a server answers it for an agent without cards.
 */
public class Wallets {
    final JsonArray wallets = StubServer.seedArray("wallets.json");
    private final StubServer server;

    Wallets(StubServer server) {
        this.server = server;
        server.route("/wallet/myWallet.do", this::myWallet);
        server.route("/wallet/subMitNewBankCard.do", this::bindCard);
        server.route("/wallet/removeBankCard.do", this::removeCard);
        server.route("/wallet/cashOutAmt.do", this::cashOut);
        server.route("/wallet/updateCashOutPasswordPassword.do", this::changePassword);
        server.route("/wallet/forgetCashOutPasswordPassword.do", this::resetPassword);
        server.route("/wallet/transactionDetails.do", this::history);
    }

    /** The agent's wallet, made empty on first use. */
    public JsonObject byUser(String userId) {
        for (JsonElement wallet : wallets) {
            JsonObject info = wallet.getAsJsonObject().getAsJsonObject("agentWalletInfo");
            if (info.get("agentId").getAsString().equals(userId)) {
                return wallet.getAsJsonObject();
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("walletId", "10" + userId);
        info.addProperty("agentId", userId);
        info.addProperty("ableUsedAmt", 0);
        info.addProperty("unableUsedAmt", 0);
        JsonObject wallet = new JsonObject();
        wallet.add("agentWalletInfo", info);
        wallet.addProperty("totailAbleUsedAmtOut", 0);
        wallet.addProperty("applyCushCoutNumber", 0);
        wallet.add("bankCardInfoList", new JsonArray());
        wallet.add("agentWalletHistoryInfoList", new JsonArray());
        wallets.add(wallet);
        return wallet;
    }

    /** The bound card, or null. */
    public static JsonObject card(JsonObject wallet) {
        JsonArray cards = wallet.getAsJsonArray("bankCardInfoList");
        return cards.size() == 0 ? null : cards.get(0).getAsJsonObject();
    }

    Object myWallet(StubServer.Request request) {
        if (server.accounts.byId(request.param("userId")) == null) {
            return StubServer.fail("用户不存在");
        }
        JsonObject view = byUser(request.param("userId")).deepCopy();
        view.remove("agentWalletHistoryInfoList");
        if (view.get("bankCardInfoList").isJsonNull()) {
            return StubServer.ok(view);
        }
        for (JsonElement card : view.getAsJsonArray("bankCardInfoList")) {
            card.getAsJsonObject().remove("cashOutPassword");
        }
        return StubServer.ok(view);
    }

    Object bindCard(StubServer.Request request) {
        String userId = request.param("userId");
        if (server.accounts.byId(userId) == null) {
            return StubServer.fail("用户不存在");
        }
        if (!server.accounts.checkAuthCode(request.param("mobileNumber"), request.param("authCode"))) {
            return StubServer.fail("验证码错误");
        }
        JsonObject card = new JsonObject();
        card.addProperty("bankId", userId);
        card.addProperty("cardUserName", request.param("carUserName"));
        card.addProperty("cardUserMobile", request.param("mobileNumber"));
        card.addProperty("bankNumber", request.param("bankCardNumber"));
        card.addProperty("cardType", request.param("cardType"));
        card.addProperty("agentId", userId);
        card.addProperty("cashOutPassword", request.param("cashOutPassword"));
        JsonArray cards = new JsonArray();
        cards.add(card);
        byUser(userId).add("bankCardInfoList", cards);
        return StubServer.ok(null);
    }

    /** The wallet's card when the pay password is its own, else null. */
    private JsonObject cardFor(String userId, String payPassword) {
        JsonObject card = card(byUser(userId));
        return card != null && card.get("cashOutPassword").getAsString().equals(payPassword) ? card : null;
    }

    Object removeCard(StubServer.Request request) {
        if (cardFor(request.param("userId"), request.param("cashOutPassword")) == null) {
            return StubServer.fail("支付密码错误");
        }
        byUser(request.param("userId")).add("bankCardInfoList", new JsonArray());
        return StubServer.ok(null);
    }

    Object cashOut(StubServer.Request request) {
        JsonObject wallet = byUser(request.param("userId"));
        JsonObject info = wallet.getAsJsonObject("agentWalletInfo");
        if (!info.get("walletId").getAsString().equals(request.param("walletId"))) {
            return StubServer.fail("钱包不存在");
        }
        if (cardFor(request.param("userId"), request.param("cashOutPasswordPassword")) == null) {
            return StubServer.fail("支付密码错误");
        }
        int amount = Integer.parseInt(request.param("cashOutAmt"));
        int usable = info.get("ableUsedAmt").getAsInt();
        if (amount <= 0 || amount > usable) {
            return StubServer.fail("提现金额不能超过可提现金额");
        }
        info.addProperty("ableUsedAmt", usable - amount);
        wallet.addProperty("totailAbleUsedAmtOut", wallet.get("totailAbleUsedAmtOut").getAsInt() + amount);
        wallet.addProperty("applyCushCoutNumber", wallet.get("applyCushCoutNumber").getAsInt() + 1);
        JsonObject entry = new JsonObject();
        entry.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        entry.addProperty("ableUsedAmtIn", "");
        entry.addProperty("ableUsedAmtOut", String.valueOf(amount));
        entry.addProperty("unableUsedAmtIn", "");
        entry.addProperty("unableUsedAmtOut", "");
        JsonArray history = new JsonArray();
        history.add(entry);
        history.addAll(wallet.getAsJsonArray("agentWalletHistoryInfoList"));
        wallet.add("agentWalletHistoryInfoList", history);
        return StubServer.ok(null);
    }

    Object changePassword(StubServer.Request request) {
        JsonObject card = cardFor(request.param("userId"), request.param("oldCashOutPasswordPassword"));
        if (card == null) {
            return StubServer.fail("原支付密码错误");
        }
        card.addProperty("cashOutPassword", request.param("cashOutPasswordPassword"));
        return StubServer.ok(null);
    }

    /** A new pay password for the code texted to the card's phone. */
    Object resetPassword(StubServer.Request request) {
        JsonObject card = card(byUser(request.param("userId")));
        if (card == null) {
            return StubServer.fail("未绑定银行卡");
        }
        if (!server.accounts.checkAuthCode(card.get("cardUserMobile").getAsString(), request.param("authCode"))) {
            return StubServer.fail("验证码错误");
        }
        card.addProperty("cashOutPassword", request.param("cashOutPasswordPassword"));
        return StubServer.ok(null);
    }

    Object history(StubServer.Request request) {
        JsonObject wallet = byUser(request.param("userId"));
        if (!wallet.getAsJsonObject("agentWalletInfo").get("walletId").getAsString().equals(request.param("walletId"))) {
            return StubServer.fail("钱包不存在");
        }
        JsonObject data = new JsonObject();
        data.add("agentWalletHistoryInfoList", wallet.get("agentWalletHistoryInfoList"));
        return StubServer.ok(data);
    }
}
