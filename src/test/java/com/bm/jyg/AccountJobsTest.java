/*
 * Drives the account screens end to end under Robolectric. Each test opens a screen through the
 * inherited helpers, types into its fields, clicks, and follows each started activity with next.
 * The seeded server meanwhile records the queries and accounts it receives. Login state is read
 * back from the app's first_pref preferences, so a test can check both what the server stored and
 * what the app remembers. Several tests assert that a typed password never appears in the query
 * sent to a path. Others replace a route with one that throws or refuses, then read the toast the
 * app shows.
 */
package com.bm.jyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bm.jyg.activity.ChangePasswdActivity;
import com.bm.jyg.activity.LoginActivity;
import com.bm.jyg.activity.MainTabActivity;
import com.bm.jyg.activity.MessageActivity;
import com.bm.jyg.activity.RegisterActivity;
import com.bm.jyg.activity.ReSetPasswdActivity;
import com.bm.jyg.activity.SetPasswdActivity;
import com.bm.jyg.activity.SettingActivity;
import com.bm.jyg.activity.city.City;
import com.bm.jyg.activity.city.CityActivity;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.MessageDto;
import com.bm.jyg.stub.StubServer;
import com.bm.jyg.widget.SideBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in, register, forgotten password, settings and the city picker (J6-J10). */
public class AccountJobsTest extends JygTestSupport {






	/**
	 * Types both fields before the button is clicked so they hold these values at that moment.
	 * click idles the main looper, so the answer to the login request has reached the app by the
	 * time this returns.
	 */
	private static void logInOn(Activity login, String phone, String password) {
		type(login, R.id.ed_login_account, phone);
		type(login, R.id.ed_login_passwd, password);
		click(login, R.id.btn_login);
	}

	/** Clicks the row at a position of a list (header rows count). */
	private static void clickRow(ListView list, int position) {
		// getChildAt counts only the rows laid out now, starting at the first visible one, so the
		// adapter position is shifted by getFirstVisiblePosition. For example, position 4 with
		// position 1 on top gives child 3.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The item id comes from the adapter, so the click listener gets the same id a real tap
		// would give it.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Drags a list down by the given pixels and lets go. */
	private static void pull(ListView list, float by) {
		// All three events share one timestamp, so the drag has no duration. The list sees a press
		// at y 10, a move down by the given pixels and a release there; pull(list, 400) moves from
		// 10 to 410.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + by, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + by, 0));
		// Lets any request started by the release answer before the caller checks the list.
		idle();
	}

	private static boolean loggedIn() {
		// Reads the isLogin flag that logIn and a successful login write; it is false when the key
		// was never written.
		return App.getInstance().getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isLogin", false);
	}

	@Test
	public void logInFromTheWalletTabRemembersThePasswordAndOpensTheWallet() throws Exception {
		// While logged out, clicking the wallet tab starts LoginActivity, which next opens.
		MainTabActivity main = open(MainTabActivity.class, null);
		click(main, R.id.layout_message);
		LoginActivity login = next(main);
		((CheckBox) login.findViewById(R.id.checkB_regist)).setChecked(true);
		// The remember box is ticked first, so this login also stores the account and password.
		logInOn(login, "13800000001", "123456");
		// The query recorded for the login path must not contain the typed password as plain text.
		assertFalse(query("/login/userLogin.do").contains("123456"));

		// Success finishes the login screen and starts the main tabs again, which next follows.
		assertTrue(login.isFinishing());
		assertTrue(loggedIn());
		assertEquals("王经纪", App.getInstance().getUser_2().userName);
		MainTabActivity loggedInMain = next(login);
		click(loggedInMain, R.id.layout_message);
		// null means the second click on the tab started no screen at all.
		assertNull("the wallet opens without asking to log in", shadowOf(loggedInMain).getNextStartedActivity());

		// A fresh login screen fills both fields from what the ticked box stored.
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("13800000001", text(again, R.id.ed_login_account));
		assertEquals("123456", text(again, R.id.ed_login_passwd));
	}

	@Test
	public void registerWithCodeInviterCityAndAgreementThenTheNewAgentLogsIn() throws Exception {
		// Seeds one contact, id 1, so the picker result below resolves to this number through the
		// provider that contact installs.
		contact("王经纪", "13800000001");
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_free_register);
		RegisterActivity register = next(login);

		type(register, R.id.ed_login_account, "13900000009");
		click(register, R.id.btn_get_verification_code);
		// The server keeps the code it issued for each phone; reading it here takes the place of
		// the user reading the message.
		String code = server.accounts.authCodes.get("13900000009");
		// While the countdown runs, the button shows the time left and ignores clicks.
		assertTrue(text(register, R.id.btn_get_verification_code).endsWith("后重新获取验证码"));
		assertFalse(register.findViewById(R.id.btn_get_verification_code).isClickable());
		// Moves the paused main looper's clock 61 seconds ahead, which the test expects to end the
		// countdown and restore the resend text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", text(register, R.id.btn_get_verification_code));
		type(register, R.id.ed_verification_code, code);
		type(register, R.id.ed_login_name, "陈新");

		click(register, R.id.btn_get_contact);
		// The contact button starts an ACTION_PICK intent, and the test answers it with the URI of
		// contact 1.
		Intent pick = shadowOf(register).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		assertEquals("13800000001", text(register, R.id.ed_contact));

		click(register, R.id.tv_login_city);
		CityActivity cities = next(register);
		ListView list = (ListView) cities.findViewById(R.id.listss);
		// The city list's third child holds the nested hot-city list; tapping its position 1 picks
		// a city, and deliverResult hands the picker's result back.
		ListView hot = (ListView) list.getChildAt(2).findViewById(R.id.lv_city_hotcity);
		hot.performItemClick(hot.getChildAt(1), 1, 1);
		deliverResult(register, cities);
		assertEquals("北京", text(register, R.id.tv_login_city));

		click(register, R.id.tv_register_agreement);
		// The agreement screen loads the bundled html page; agreeing sets a result that ticks the
		// register screen's box once delivered.
		Activity agreement = next(register);
		assertEquals("file:///android_asset/agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
		click(agreement, R.id.btn_agree);
		deliverResult(register, agreement);
		assertTrue(((CheckBox) register.findViewById(R.id.checkB_agree)).isChecked());

		// The account is created by the set-password step, whose request is checked below.
		click(register, R.id.btn_register_next);
		SetPasswdActivity setPasswd = next(register);
		type(setPasswd, R.id.ed_set_passwd, "abc12345");
		type(setPasswd, R.id.ed_set_passwd_confirm, "abc12345");
		click(setPasswd, R.id.btn_set_passwd);
		assertFalse(query("/agent/agentRegist.do").contains("abc12345"));
		JsonObject user = server.accounts.byPhone("13900000009");
		// Joins name, city id, city name and inviter phone into one string, so a single assertion
		// checks all four. City id 2 is the hot city picked above, and the inviter is the
		// contact's number.
		assertEquals("陈新 2 北京 13800000001", user.get("userName").getAsString() + " " + user.get("cityId").getAsString()
				+ " " + user.get("cityName").getAsString() + " " + user.get("inviterPhone").getAsString());

		// After a successful registration the set-password screen moves on to a login screen.
		LoginActivity newLogin = next(setPasswd);
		logInOn(newLogin, "13900000009", "abc12345");
		assertTrue(loggedIn());
		assertEquals("陈新", App.getInstance().getUser_2().userName);
	}

	@Test
	public void forgottenPasswordIsResetWithTheAuthCodeAndOnlyTheNewOneLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_forget_password);
		// The forgotten-password screen is held as a plain Activity; it uses the same field and
		// button ids as the register screen.
		Activity find = next(login);
		type(find, R.id.ed_login_account, "13800000002");
		click(find, R.id.btn_get_verification_code);
		type(find, R.id.ed_verification_code, server.accounts.authCodes.get("13800000002"));
		click(find, R.id.btn_register_next);

		ReSetPasswdActivity reset = next(find);
		type(reset, R.id.ed_reset_passwd, "newpass1");
		type(reset, R.id.ed_reset_passwd_confirm, "newpass1");
		click(reset, R.id.btn_reset_passwd);
		assertEquals("重置密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(query("/agent/resetPassWord.do").contains("newpass1"));

		LoginActivity again = next(reset);
		// After the reset, the seeded password is refused with a toast and the flag stays false;
		// the new password then logs in.
		logInOn(again, "13800000002", "654321");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(loggedIn());
		logInOn(again, "13800000002", "newpass1");
		assertTrue(loggedIn());
	}

	@Test
	public void settingsFromTheMenuChangePasswordShowMessagesAndAboutUsAndQuit() throws Exception {
		// logIn sets the user and the flag directly, without a request, so the settings menu is
		// reachable.
		logIn("13800000001");
		MainTabActivity main = open(MainTabActivity.class, null);
		click(main, R.id.iv_house_right);
		// The right icon opens a popup window. Robolectric's latest popup window gives its content
		// view, and the entry is clicked by hand because click needs an Activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_setting).performClick();
		SettingActivity settings = next(main);

		click(settings, R.id.tv_setting_change_passwd);
		ChangePasswdActivity change = next(settings);
		type(change, R.id.ed_change_passwd, "123456");
		type(change, R.id.ed_change_passwd_new, "abcdef");
		type(change, R.id.ed_change_passwd_confirm, "abcdef");
		click(change, R.id.btn_right);
		// Success finishes the change screen, while settings stays the screen that the next steps
		// start from.
		assertTrue(change.isFinishing());
		assertFalse(query("/agent/updatePassword.do").contains("abcdef"));

		click(settings, R.id.tv_setting_message);
		MessageActivity messages = next(settings);
		ListView list = (ListView) messages.findViewById(R.id.lv_message_list);
		// The adapter count includes the list's header and footer rows, so both are subtracted; 2
		// messages remain.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("您报备的客户张先生已到访滨江花园", ((MessageDto) list.getItemAtPosition(list.getHeaderViewsCount())).alertContent);
		// A 400-pixel pull and release refreshes the list. Afterwards the header shows its idle
		// hint, and the count is still 2, not doubled.
		pull(list, 400);
		assertEquals("下拉刷新", text(messages, R.id.xlistview_header_hint_textview));
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		click(settings, R.id.tv_setting_about_us);
		Activity about = next(settings);
		assertEquals("400-800-1234", text(about, R.id.tv_about_hotline_num));
		assertEquals("agency_service", text(about, R.id.tv_about_wecha));

		// Quitting clears the flag and returns to the main tabs. The wallet then asks for a login
		// again, which takes the password changed above.
		click(settings, R.id.btn_setting_quit);
		assertFalse(loggedIn());
		MainTabActivity loggedOut = next(settings);
		click(loggedOut, R.id.layout_message);
		LoginActivity login = next(loggedOut);
		logInOn(login, "13800000001", "abcdef");
		assertTrue(loggedIn());
	}

	@Test
	public void cityPickerShowsLocationHotCitiesSectionsAndSearchAndReturnsThePick() throws Exception {
		RegisterActivity register = open(RegisterActivity.class, null);
		click(register, R.id.tv_login_city);
		CityActivity cities = next(register);
		ListView list = (ListView) cities.findViewById(R.id.listss);
		// The picker shows its location result above the list.
		assertEquals("上海", text(cities, R.id.tv_location_result));
		City hotHeader = (City) list.getItemAtPosition(1);
		// Position 1 is the hot-cities header item and 3 is the first letter section; position 4,
		// the first city under it, is also checked.
		City firstSection = (City) list.getItemAtPosition(3);
		assertEquals("热门 B 北京", hotHeader.getName() + " " + firstSection.getName() + " "
				+ ((City) list.getItemAtPosition(4)).getName());

		SideBar sideBar = (SideBar) cities.findViewById(R.id.sidrbar); // W is its 23rd letter
		// Each letter owns an equal band of the bar's height; adding 0.5 to index 22 aims at the
		// middle of W's band, so rounding cannot land on a neighbouring letter.
		float y = (22 + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
		// After the jump, the list's top row is the W section header, whose type is 1.
		City top = (City) list.getItemAtPosition(list.getFirstVisiblePosition());
		assertEquals("W 1", top.getName() + " " + top.getType());

		// Typing a spelling filters the list, and position 1 then holds the first match.
		type(cities, R.id.filter_edit, "wen");
		idle();
		assertEquals("温州", ((City) list.getItemAtPosition(1)).getName());
		// Tapping the match finishes the picker with the name and id extras that deliverResult
		// passes back.
		clickRow(list, 1);
		assertTrue(cities.isFinishing());
		Intent picked = shadowOf(cities).getResultIntent();
		assertEquals("温州 38", picked.getStringExtra("city") + " " + picked.getStringExtra("cityId"));
		deliverResult(register, cities);
		assertEquals("温州", text(register, R.id.tv_login_city));
	}

	@Test
	public void loginRefusesABadPhoneNumberAnEmptyPasswordAndAWrongOne() {
		LoginActivity login = open(LoginActivity.class, null);
		// A seven-digit number fails the phone check. Each case shows its own toast, and the phone
		// is checked before the password.
		logInOn(login, "1380000", "123456");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		logInOn(login, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		logInOn(login, "13800000001", "000000");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(loggedIn());
	}

	@Test
	public void newPasswordsMustBeGivenTwiceAlikeWithTheAuthCodeSentToAnUnregisteredPhone() {
		// Extras as RegisterActivity hands them on; the code 000000 was not issued for this phone,
		// so the server refuses the registration.
		Intent registration = new Intent().putExtra("mobileNumber", "13900000009").putExtra("authCode", "000000")
				.putExtra("userName", "陈新").putExtra("cityId", "1");
		SetPasswdActivity setPasswd = open(SetPasswdActivity.class, registration);
		// An empty password is caught on the screen and shown in a dialog rather than a toast.
		click(setPasswd, R.id.btn_set_passwd);
		assertEquals("密码不能为空", dialogMessage());
		type(setPasswd, R.id.ed_set_passwd, "abc12345");
		type(setPasswd, R.id.ed_set_passwd_confirm, "abc12346");
		click(setPasswd, R.id.btn_set_passwd);
		assertEquals("两次输入的密码不一致", dialogMessage());
		type(setPasswd, R.id.ed_set_passwd_confirm, "abc12345");
		click(setPasswd, R.id.btn_set_passwd);
		assertEquals("注册失败,验证码错误", ShadowToast.getTextOfLatestToast());
		// The refused registration created no account.
		assertNull(server.accounts.byPhone("13900000009"));

		// Issues a valid code to a phone that already has an account, so the failure comes only
		// from the duplicate number.
		server.accounts.authCodes.put("13800000002", "111111");
		// new Intent(registration) copies the earlier extras, and then the phone and code are
		// overridden.
		Intent registered = new Intent(registration).putExtra("mobileNumber", "13800000002").putExtra("authCode", "111111");
		SetPasswdActivity again = open(SetPasswdActivity.class, registered);
		type(again, R.id.ed_set_passwd, "abc12345");
		type(again, R.id.ed_set_passwd_confirm, "abc12345");
		click(again, R.id.btn_set_passwd);
		assertEquals("注册失败,该手机号码已注册", ShadowToast.getTextOfLatestToast());

		// A code other than the one issued makes the reset fail, and the seeded password stays as
		// it was.
		ReSetPasswdActivity reset = open(ReSetPasswdActivity.class, new Intent(registered).putExtra("authCode", "222222"));
		type(reset, R.id.ed_reset_passwd, "newpass1");
		type(reset, R.id.ed_reset_passwd_confirm, "newpass1");
		click(reset, R.id.btn_reset_passwd);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", server.accounts.byPhone("13800000002").get("password").getAsString());
	}

	@Test
	public void changePasswordRefusesEmptyOrDifferingNewPasswordsAndAWrongOldOne() {
		logIn("13800000001");
		ChangePasswdActivity change = open(ChangePasswdActivity.class, null);
		// With every field empty, the screen refuses before it compares the new pair.
		click(change, R.id.btn_right);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(change, R.id.ed_change_passwd, "000000");
		type(change, R.id.ed_change_passwd_new, "abcdef");
		type(change, R.id.ed_change_passwd_confirm, "abcdeg");
		click(change, R.id.btn_right);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.ed_change_passwd_confirm, "abcdef");
		click(change, R.id.btn_right);
		// The old password 000000 is wrong, so the server refuses. The screen stays open and the
		// stored password is still the seeded one.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		assertEquals("123456", server.accounts.byPhone("13800000001").get("password").getAsString());
	}

	@Test
	public void untickingRememberPasswordDropsTheStoredPassword() {
		LoginActivity login = open(LoginActivity.class, null);
		((CheckBox) login.findViewById(R.id.checkB_regist)).setChecked(true);
		logInOn(login, "13800000001", "123456");
		LoginActivity again = open(LoginActivity.class, null);
		((CheckBox) again.findViewById(R.id.checkB_regist)).setChecked(false);
		// Logging in with the box unticked removes the passWd key entirely instead of leaving an
		// empty value.
		logInOn(again, "13800000001", "123456");
		assertFalse(App.getInstance().getSharedPreferences("first_pref", Context.MODE_PRIVATE).contains("passWd"));
	}

	@Test
	public void resetPasswordWithoutAnAnswerSaysTheConnectionFailed() {
		// A route that throws leaves the request without an answer, which the app reports with the
		// connection-failed toast.
		server.route("/agent/resetPassWord.do", request -> {
			throw new IllegalStateException("down");
		});
		ReSetPasswdActivity reset = open(ReSetPasswdActivity.class,
				new Intent().putExtra("mobileNumber", "13800000002").putExtra("authCode", "111111"));
		type(reset, R.id.ed_reset_passwd, "newpass1");
		type(reset, R.id.ed_reset_passwd_confirm, "newpass1");
		click(reset, R.id.btn_reset_passwd);
		assertEquals("连接失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	/** Without the server's city list (no answer, or its refusal) a tapped city is not returned. */
	@Test
	public void cityPickerWithoutTheServersListStaysOpenWhenACityIsTapped() {
		// Two ways to lose the city list, a throwing route and a refusal with a message, each
		// paired by index with the toast the picker should show.
		StubServer.Route[] failures = { r -> { throw new IllegalStateException("down"); }, r -> StubServer.fail("系统繁忙") };
		String[] toasts = { "连接失败，请重试", "系统繁忙" };
		for (int i = 0; i < failures.length; i++) {
			server.route("/common/cityList.do", failures[i]);
			// Each pass opens a fresh picker, so its first request meets the route set just above.
			CityActivity cities = open(CityActivity.class, new Intent());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			ListView list = (ListView) cities.findViewById(R.id.listss);
			// The built-in rows are still listed and row 4 is a city, but tapping it only toasts
			// and leaves the picker open.
			assertEquals("北京", ((City) list.getItemAtPosition(4)).getName());
			clickRow(list, 4);
			assertFalse(cities.isFinishing());
			assertEquals("连接失败，请重试", ShadowToast.getTextOfLatestToast());
		}
	}
}
