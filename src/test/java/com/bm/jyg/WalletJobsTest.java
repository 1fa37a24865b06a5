/*
 * Robolectric tests for the wallet tab and the screens it opens: the amounts and the masked card,
 * binding and removing a card, changing and resetting the pay password, drawing cash and the
 * transaction list, with their refusals. Every test starts with `openWalletTab`, which sets the
 * `tab` and `main` fields that `backToTab` and the assertions reuse. Results are checked in the
 * views, in `server.wallets`, and in the text `query` returns for a request path, where pay
 * passwords must never appear.
 */
package com.bm.jyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jyg.activity.MainTabActivity;
import com.bm.jyg.activity.wallet.PasswordManageAc;
import com.bm.jyg.app.App;
import com.bm.jyg.stub.Wallets;
import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J22-J27: the Wallet tab and the screens it leads to, against the stand-in server's wallets. */
public class WalletJobsTest extends JygTestSupport {
	/**
	 * Kept so backToTab can pause and resume the same main activity instead of building a new one.
	 */
	private ActivityController<MainTabActivity> tab;
	private MainTabActivity main;

	/** Logs the user in, opens the main screen and taps the Wallet tab. */
	private void openWalletTab(String phone) {
		logIn(phone);
		// setup() drives the activity to resumed. The idle lets its first loads finish before the
		// tab is tapped.
		tab = Robolectric.buildActivity(MainTabActivity.class).setup();
		main = tab.get();
		idle();
		click(main, R.id.layout_message);
	}

	/** Comes back to the main screen, which reloads the wallet. */
	private void backToTab() {
		// Pausing then resuming makes the main screen reload the wallet in its resume step, so
		// changes made on other screens appear.
		tab.pause().resume();
		idle();
	}



	/** Types into the screen's field and taps its button. */
	private static void enter(Activity screen, int field, String text, int button) {
		type(screen, field, text);
		click(screen, button);
	}


	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String string(int id) {
		return App.getInstance().getString(id);
	}

	private static String payPassword(String userId) {
		// Reads the pay password stored on the user's bound card. For a user with no card,
		// Wallets.card yields null, as the last binding test asserts, so this helper then fails.
		return Wallets.card(server.wallets.byUser(userId)).get("cashOutPassword").getAsString();
	}

	@Test
	public void walletTabShowsTheAmountsAndTheMaskedCard() {
		openWalletTab("13800000001");
		assertEquals("5000", text(main, R.id.tv_total_property));
		assertEquals("￥3000", text(main, R.id.tv_ableused_amt));
		assertEquals("￥500", text(main, R.id.tv_total_ableused));
		// Only the first and last four digits of the card number are shown.
		assertEquals("6222 **** **** 5678", text(main, R.id.tv_card_number));
		assertTrue(shown(main, R.id.rl_bank_card_info));
		assertTrue(!shown(main, R.id.ll_add_bank_card));
	}

	@Test
	public void bindingACardThroughTheFourScreensClosesThemAndShowsTheCard() throws Exception {
		openWalletTab("13800000002");
		assertTrue(shown(main, R.id.ll_add_bank_card));
		click(main, R.id.iv_add_bank_card);
		Activity form = next(main);
		type(form, R.id.et_card_owner_name, "李新人");
		type(form, R.id.et_card_number, "6228480012345678901");
		enter(form, R.id.et_phone_number, "13900000002", R.id.btn_next);
		Activity code = next(form);
		click(code, R.id.btn_get_verification_code);
		assertTrue(text(code, R.id.tv_prompt_info).endsWith("13900000002"));
		// The code is read from the server's account records after it was requested by the click
		// above.
		enter(code, R.id.ed_verification_code, server.accounts.authCodes.get("13900000002"), R.id.btn_confirm);
		Activity set = next(code);
		enter(set, R.id.et_password, "246810", R.id.btn_confirm);
		Activity confirm = next(set);
		enter(confirm, R.id.et_password, "246810", R.id.btn_confirm);
		// Confirming the password finishes all four binding screens at once.
		for (Activity screen : new Activity[] { form, code, set, confirm }) {
			assertTrue(screen.isFinishing());
		}
		backToTab();
		assertEquals("6228 **** **** 8901", text(main, R.id.tv_card_number));
		assertTrue(!shown(main, R.id.ll_add_bank_card));
		assertEquals("246810", payPassword("2"));
		// The password is saved on the card, yet it is absent from the bind request's query text.
		assertTrue(!query("/wallet/subMitNewBankCard.do").contains("246810"));
	}

	@Test
	public void removingTheCardWithThePayPasswordBringsBackTheAddEntry() throws Exception {
		openWalletTab("13800000001");
		click(main, R.id.rl_bank_card_info);
		Activity remove = next(main);
		enter(remove, R.id.et_password, "135790", R.id.btn_confirm);
		assertEquals("操作成功", toast());
		assertTrue(remove.isFinishing());
		backToTab();
		assertTrue(shown(main, R.id.ll_add_bank_card));
		assertTrue(!shown(main, R.id.rl_bank_card_info));
		assertTrue(!query("/wallet/removeBankCard.do").contains("135790"));
	}

	@Test
	public void changingThePayPasswordThenSettingAForgottenOneMakesEachTheOneThatWorks() throws Exception {
		openWalletTab("13800000001");
		click(main, R.id.iv_wallet_right);
		Activity manage = next(main);
		click(manage, R.id.rl_change_pwd);
		Activity old = next(manage);
		enter(old, R.id.et_password, "135790", R.id.btn_confirm);
		Activity fresh = next(old);
		enter(fresh, R.id.et_password, "112233", R.id.btn_confirm);
		Activity again = next(fresh);
		enter(again, R.id.et_password, "112233", R.id.btn_confirm);
		// Both password flows end by starting the password management screen with CLEAR_TOP and
		// finishing the last screen.
		assertBackOnPasswordManage(again);
		assertEquals("112233", payPassword("1"));
		assertTrue(!query("/wallet/updateCashOutPasswordPassword.do").contains("112233"));
		assertTrue(!query("/wallet/updateCashOutPasswordPassword.do").contains("135790"));

		click(manage, R.id.rl_forget_pwd);
		Activity forget = next(manage);
		click(forget, R.id.btn_get_verification_code);
		assertEquals("找回支付密码需要短信确认验证码已发送至手机：13800000001", text(forget, R.id.tv_prompt_info));
		enter(forget, R.id.ed_verification_code, server.accounts.authCodes.get("13800000001"), R.id.btn_confirm);
		fresh = next(forget);
		enter(fresh, R.id.et_password, "445566", R.id.btn_confirm);
		again = next(fresh);
		enter(again, R.id.et_password, "445566", R.id.btn_confirm);
		assertBackOnPasswordManage(again);
		assertEquals("445566", payPassword("1"));
		assertTrue(!query("/wallet/forgetCashOutPasswordPassword.do").contains("445566"));
	}

	/**
	 * Reads the next activity the given screen started. It must be the password management screen
	 * with FLAG_ACTIVITY_CLEAR_TOP set, and the screen itself must be finishing.
	 */
	private static void assertBackOnPasswordManage(Activity last) {
		Intent intent = shadowOf(last).getNextStartedActivity();
		assertEquals(PasswordManageAc.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(last.isFinishing());
	}

	@Test
	public void drawingCashLowersTheUsableAmountAndWaitsForThePayout() throws Exception {
		openWalletTab("13800000001");
		click(main, R.id.rl_ableused_amount);
		Activity draw = next(main);
		enter(draw, R.id.et_draw_account, "1000", R.id.btn_apply_for_cash);
		// The password panel appears only after the amount passes the apply step.
		assertTrue(shown(draw, R.id.ll_pwd_input));
		enter(draw, R.id.et_password, "135790", R.id.btn_confirm);
		assertEquals(string(R.string.operate_success), toast());
		assertTrue(draw.isFinishing());
		assertTrue(!query("/wallet/cashOutAmt.do").contains("135790"));
		backToTab();
		// Drawing 1000 of 3000 leaves 2000 usable, and the second figure grows from 500 to 1500.
		assertEquals("￥2000", text(main, R.id.tv_ableused_amt));
		assertEquals("￥1500", text(main, R.id.tv_total_ableused));
		click(main, R.id.rl_ableused_amount);
		// A second draw is refused with a toast while the first waits for payout, and no screen
		// opens.
		assertEquals(string(R.string.text_cash_operate_unable), toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void transactionsListShowsTheWalletHistoryNewestFirst() throws Exception {
		openWalletTab("13800000001");
		click(main, R.id.rl_wallet_transaction);
		Activity list = next(main);
		ListView rows = (ListView) list.findViewById(R.id.ll_transcation_list);
		assertEquals(3, rows.getAdapter().getCount());
		// Builds the first row straight from the adapter without layout. The newest entry comes
		// first.
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("2016-03-20 15:00:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("支出：500", ((TextView) first.findViewById(R.id.tv_able_used_out)).getText().toString());
		assertEquals("收入：0", ((TextView) first.findViewById(R.id.tv_able_used_in)).getText().toString());
	}

	@Test
	public void withoutACardTheTabAsksForOneAndTheCardFormRefusesEmptyFieldsABadPhoneAWrongCodeAndDifferingPasswords()
			throws Exception {
		openWalletTab("13800000002");
		// Without a card, both the password menu and the draw entry are refused with a toast and
		// open nothing.
		click(main, R.id.iv_wallet_right);
		assertEquals("请先绑定银行卡", toast());
		click(main, R.id.rl_ableused_amount);
		assertEquals("请先绑定银行卡", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.iv_add_bank_card);
		Activity form = next(main);
		// The form checks its fields in order: owner name, card number, phone, then the phone's
		// format. Ten digits fail the format check.
		click(form, R.id.btn_next);
		assertEquals(string(R.string.text_card_owner_prompt), toast());
		enter(form, R.id.et_card_owner_name, "李新人", R.id.btn_next);
		assertEquals(string(R.string.text_bank_card_prompt), toast());
		enter(form, R.id.et_card_number, "6228480012345678901", R.id.btn_next);
		assertEquals(string(R.string.text_bank_phone_num_prompt), toast());
		enter(form, R.id.et_phone_number, "1390000000", R.id.btn_next);
		assertEquals(string(R.string.input_correct_format), toast());
		assertNull(shadowOf(form).getNextStartedActivity());

		enter(form, R.id.et_phone_number, "13900000002", R.id.btn_next);
		Activity code = next(form);
		// Confirming with no code is refused locally, before anything is sent.
		click(code, R.id.btn_confirm);
		assertEquals(string(R.string.text_code_prompt), toast());
		assertNull(shadowOf(code).getNextStartedActivity());
		click(code, R.id.btn_get_verification_code);
		// Picks a six-digit code that cannot equal the one the server issued.
		String wrong = server.accounts.authCodes.get("13900000002").equals("000000") ? "000001" : "000000";
		enter(code, R.id.ed_verification_code, wrong, R.id.btn_confirm);
		Activity set = next(code);
		enter(set, R.id.et_password, "246810", R.id.btn_confirm);
		Activity confirm = next(set);
		// Differing passwords are caught locally first. The wrong code is only refused by the
		// server at the final confirm, and the screen stays open with no card stored.
		enter(confirm, R.id.et_password, "246811", R.id.btn_confirm);
		assertEquals(string(R.string.text_pay_pwd_match_prompt), toast());
		enter(confirm, R.id.et_password, "246810", R.id.btn_confirm);
		assertEquals("验证码错误", toast());
		assertTrue(!confirm.isFinishing());
		assertNull(Wallets.card(server.wallets.byUser("2")));
	}

	@Test
	public void drawingCashRefusesNoAmountZeroMoreThanIsUsableAndAWrongPayPassword() throws Exception {
		openWalletTab("13800000001");
		click(main, R.id.rl_ableused_amount);
		Activity draw = next(main);
		// With no amount the panel stays hidden. The following entries reuse the shown panel, so
		// the amount is checked again at confirm: 0 is refused, then 1.5 for its format, then 3001
		// for exceeding the 3000 usable.
		click(draw, R.id.btn_apply_for_cash);
		assertEquals(string(R.string.text_cash_amount_prompt), toast());
		assertTrue(!shown(draw, R.id.ll_pwd_input));
		enter(draw, R.id.et_draw_account, "0", R.id.btn_apply_for_cash);
		enter(draw, R.id.et_password, "135790", R.id.btn_confirm);
		assertEquals(string(R.string.no_zero), toast());
		enter(draw, R.id.et_draw_account, "1.5", R.id.btn_confirm);
		assertEquals(string(R.string.text_cash_amount_format), toast());
		enter(draw, R.id.et_draw_account, "3001", R.id.btn_confirm);
		assertEquals(string(R.string.text_cash_supass_prompt), toast());
		type(draw, R.id.et_draw_account, "3000");
		// 3000 passes the amount checks, so only the wrong pay password refuses it, and the usable
		// amount on the server stays 3000.
		enter(draw, R.id.et_password, "135791", R.id.btn_confirm);
		assertEquals("支付密码错误", toast());
		assertTrue(!draw.isFinishing());
		assertEquals(3000, server.wallets.byUser("1").getAsJsonObject("agentWalletInfo").get("ableUsedAmt").getAsInt());
	}

	@Test
	public void payPasswordScreensRefuseAWrongPasswordDifferingNewOnesAndAWrongOrMissingCode() throws Exception {
		openWalletTab("13800000001");
		click(main, R.id.rl_bank_card_info);
		Activity remove = next(main);
		// A wrong pay password keeps the remove screen open with the card in place.
		enter(remove, R.id.et_password, "000000", R.id.btn_confirm);
		assertEquals("支付密码错误", toast());
		assertTrue(!remove.isFinishing());

		click(main, R.id.iv_wallet_right);
		Activity manage = next(main);
		click(manage, R.id.rl_change_pwd);
		Activity old = next(manage);
		// The old-password screen moves on without checking. The server refuses the wrong old
		// password only after the two new ones match, and nothing is started.
		enter(old, R.id.et_password, "000000", R.id.btn_confirm);
		Activity fresh = next(old);
		enter(fresh, R.id.et_password, "112233", R.id.btn_confirm);
		Activity again = next(fresh);
		enter(again, R.id.et_password, "112234", R.id.btn_confirm);
		assertEquals(string(R.string.text_pay_pwd_match_prompt), toast());
		enter(again, R.id.et_password, "112233", R.id.btn_confirm);
		assertEquals("原支付密码错误", toast());
		assertNull(shadowOf(again).getNextStartedActivity());

		click(manage, R.id.rl_forget_pwd);
		Activity forget = next(manage);
		click(forget, R.id.btn_confirm);
		assertEquals(string(R.string.text_code_prompt), toast());
		assertNull(shadowOf(forget).getNextStartedActivity());
		// A wrong code also passes its screen and is refused only at the end, leaving the original
		// pay password in force.
		enter(forget, R.id.ed_verification_code, "000000", R.id.btn_confirm);
		fresh = next(forget);
		enter(fresh, R.id.et_password, "445566", R.id.btn_confirm);
		again = next(fresh);
		enter(again, R.id.et_password, "445567", R.id.btn_confirm);
		assertEquals(string(R.string.text_pay_pwd_match_prompt), toast());
		enter(again, R.id.et_password, "445566", R.id.btn_confirm);
		assertEquals("验证码错误", toast());
		assertEquals("135790", payPassword("1"));
	}

	@Test
	public void aNullCardListFromTheServerShowsTheWalletAskingForACard() throws Exception {
		// Sets the user's card list to JSON null on the server before login, and the tab treats it
		// the same as having no card.
		server.wallets.byUser("2").add("bankCardInfoList", JsonNull.INSTANCE);
		openWalletTab("13800000002");
		assertEquals("￥800", text(main, R.id.tv_ableused_amt));
		assertTrue(shown(main, R.id.ll_add_bank_card));
		assertTrue(!shown(main, R.id.rl_bank_card_info));
		click(main, R.id.iv_wallet_right);
		assertEquals("请先绑定银行卡", toast());
	}
}
