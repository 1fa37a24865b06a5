/*
 * Drives the main tab screen end to end under Robolectric. It starts the screen from the package's
 * launch intent and then acts only through clicks, touch events, popups and prompts. Small helpers
 * read a list's data rows by skipping header and footer counts, tap rows, press the load-more
 * footer, fake a pull-down gesture, and find prompts or started activities. Most helpers call
 * idle() last, so queued work ends before any assertion. Tests steer the backend through
 * `server.route` and `server.reset`, inspect `server.queries`, and check both what the screen
 * shows and what was requested. The tests expect 20 rows on a first page and 4 more on the next.
 */
package com.bm.jyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bm.jyg.activity.CityActivity;
import com.bm.jyg.activity.EventsDetailActivity;
import com.bm.jyg.activity.HouseDetailsActivity;
import com.bm.jyg.activity.LoginActivity;
import com.bm.jyg.activity.MainTabActivity;
import com.bm.jyg.activity.MyReportActivity;
import com.bm.jyg.activity.PersonalInformationActivity;
import com.bm.jyg.activity.ReportCustomerUnderHouseActivity;
import com.bm.jyg.activity.SettingActivity;
import com.bm.jyg.dialog.MySettingDialog;
import com.bm.jyg.entity.ActivityInfoDto;
import com.bm.jyg.entity.HouseDto;
import com.bm.jyg.fragment.HomeDaiKanFragment;
import com.bm.jyg.fragment.HomeDealFragment;
import com.bm.jyg.fragment.HomeReportFragment;
import com.bm.jyg.fragment.LongHuBangFragment;
import com.bm.jyg.stub.StubServer;
import com.bm.jyg.util.CalendarManager;
import com.bm.jyg.util.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main screen's jobs (J1-J5), each from the launcher as a user runs it. */
public class MainTabJobsTest extends JygTestSupport {

	/** Opens the app as the launcher does: the package's launch intent. */
	private static MainTabActivity launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// The class is resolved from the launch intent instead of being named, so the test also
		// covers the launcher entry: the cast on return fails if that entry is not the main tab
		// screen. setup() takes the activity through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Lets the loads started while the screen opened finish before callers look at lists.
		idle();
		return (MainTabActivity) activity;
	}


	/** The data rows a list shows (without its pull header and load-more footer). */
	private static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		// Adapter positions include headers and footers. With 1 header, 20 rows and 1 footer,
		// getCount() is 22 and i runs from 1 to 20.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(list.getItemAtPosition(i));
		}
		return rows;
	}

	private static List<String> houseNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (Object row : rows(list)) {
			names.add(((HouseDto) row).buildingName);
		}
		return names;
	}

	/** A row's view as the list draws it. */
	private static View rowView(ListView list, int row) {
		// A null convertView makes the adapter inflate a fresh view. The header count is added
		// because the wrapped adapter counts headers first.
		return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
	}

	private static void tapRow(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		// The position doubles as the row id passed to the click listener.
		list.performItemClick(rowView(list, row), position, position);
		idle();
	}

	/** Taps the list's "more" footer. */
	private static void loadMore(ListView list) {
		// The cast holds because ListView wraps its adapter in a HeaderViewListAdapter once
		// headers or footers are added. The footer is then the last position.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		idle();
	}

	/** Drags the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		// Touches down at y=10, moves to y=400 ten milliseconds later, then lifts there. That
		// 390-pixel downward drag from the top is what triggers a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		idle();
	}

	/** The showing prompt with this message. */
	private static Dialog prompt(String msg) {
		// Scans every dialog ever shown and returns the first one that is still showing with a
		// matching txt_msg. Dismissed prompts with the same text are skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) dialog.findViewById(R.id.txt_msg);
			if (dialog.isShowing() && text != null && msg.equals(text.getText().toString())) {
				return dialog;
			}
		}
		// fail() throws, so the null return is never reached.
		fail("no prompt saying " + msg);
		return null;
	}

	private static void confirm(String msg) {
		prompt(msg).findViewById(R.id.btn_pos).performClick();
		idle();
	}

	private static Class<?> started(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity consumes the intent, so successive calls walk through the starts
		// in order. It returns null once none are left.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : Class.forName(intent.getComponent().getClassName());
	}

	private static PopupWindow popup() {
		// The latest popup may already be dismissed, which is why tests check isShowing() rather
		// than only its presence.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void startOpensOnHousesSwitchesTabsAsksLoginForWalletAndExitsOnSecondBack() throws Exception {
		MainTabActivity main = launch();
		ListView houses = (ListView) main.findViewById(R.id.lv_fragment_house);
		assertTrue(houses.isShown());
		assertEquals(20, rows(houses).size());
		assertEquals("春申景城", houseNames(houses).get(0));
		assertEquals("上海", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
		// With the default server answers, launching brings up no prompt, such as an update
		// dialog.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		click(main, R.id.layout_event);
		assertTrue(main.findViewById(R.id.lv_event).isShown());
		assertFalse(houses.isShown());
		click(main, R.id.layout_grab_customers);
		assertTrue(main.findViewById(R.id.vPager).isShown());
		assertFalse(main.findViewById(R.id.lv_event).isShown());
		// While logged out, the messages tab starts the login screen and leaves the rankings pager
		// on display.
		click(main, R.id.layout_message);
		assertEquals(LoginActivity.class, started(main));
		assertTrue(main.findViewById(R.id.vPager).isShown());
		click(main, R.id.layout_house);
		assertTrue(houses.isShown());

		// The first back press only shows the exit toast. The second one finishes the activity.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerReleaseOnTheServerBringsTheUpdateDialogThatOpensItsLink() throws Exception {
		// Raising the version on the server's Android entry makes launch show the update prompt,
		// with the entry's content as its message. Confirming it opens the entry's link with
		// ACTION_VIEW.
		server.mainScreen.androidVersion.addProperty("versionId", "1.1");
		server.mainScreen.androidVersion.addProperty("content", "新增活动页");
		MainTabActivity main = launch();
		confirm("新增活动页");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.mainScreen.androidVersion.get("link").getAsString(), view.getDataString());
	}

	@Test
	public void housesTabOpensABuildingAndReloadsForTheCityPicked() throws Exception {
		MainTabActivity main = launch();
		ListView houses = (ListView) main.findViewById(R.id.lv_fragment_house);
		// The row is read before the tap so the extras can be compared with the building actually
		// shown.
		HouseDto second = (HouseDto) rows(houses).get(1);
		tapRow(houses, 1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(HouseDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(second.infoId, details.getStringExtra("infoId"));
		assertEquals(second.commission, details.getStringExtra("commission"));

		click(main, R.id.tv_city);
		CityActivity cities = next(main);
		ListView cityList = (ListView) cities.findViewById(R.id.lv);
		// Renders each city row and keeps the last position whose name matches.
		int beijing = -1;
		for (int i = 0; i < cityList.getCount(); i++) {
			if ("北京".equals(((TextView) cityList.getAdapter().getView(i, null, cityList).findViewById(R.id.tv_city)).getText())) {
				beijing = i;
			}
		}
		// performItemClick accepts a null view, and the city list's listener is expected to finish
		// the picker with its result.
		cityList.performItemClick(null, beijing, beijing);
		assertTrue(cities.isFinishing());
		// Hands the finished picker's result back to the main screen, which reloads the houses for
		// the new city.
		deliverResult(main, cities);
		assertEquals("北京", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
		List<String> names = houseNames(houses);
		// The new city returns only 3 houses, all with cityId "2", and none from the first city's
		// list.
		assertEquals(3, names.size());
		assertFalse(names.contains("春申景城"));
		for (Object row : rows(houses)) {
			assertEquals("2", ((HouseDto) row).cityId);
		}
	}

	@Test
	public void loadMoreAddsTheNextPageAndComingBackOrPullingDownStartsAgainFromTheFirst() throws Exception {
		MainTabActivity main = launch();
		ListView houses = (ListView) main.findViewById(R.id.lv_fragment_house);
		List<String> first = houseNames(houses);
		loadMore(houses);
		List<String> both = houseNames(houses);
		// A second page adds 4 rows (20 + 4) and keeps the first 20 in their order.
		assertEquals(24, both.size());
		assertEquals(first, both.subList(0, 20));
		click(main, R.id.layout_event);
		click(main, R.id.layout_house);
		// Leaving the tab and coming back reloads page one, so a later load-more gives the same 24
		// again.
		assertEquals(first, houseNames(houses));
		loadMore(houses);
		assertEquals(both, houseNames(houses));
		pullDown(houses);
		// A pull-down refresh likewise drops back to the first page.
		assertEquals(first, houseNames(houses));
	}

	@Test
	public void typeFilterKeepsTheRowsOfThePickedTypeAndAllShowsThemAgain() throws Exception {
		MainTabActivity main = launch();
		ListView houses = (ListView) main.findViewById(R.id.lv_fragment_house);
		String[] types = { "住宅", "商业", "旅游" };
		int[] items = { R.id.tv_house_filter_zhuzai, R.id.tv_house_filter_shangye, R.id.tv_house_filter_lvyou };
		int shown = 0;
		// For each type, the popup must close on a pick, and every remaining row must render that
		// type label.
		for (int t = 0; t < 3; t++) {
			click(main, R.id.iv_house_filter);
			popup().getContentView().findViewById(items[t]).performClick();
			idle();
			assertFalse(popup().isShowing());
			for (int i = 0; i < rows(houses).size(); i++) {
				assertEquals(types[t], ((TextView) rowView(houses, i).findViewById(R.id.tv_house_type)).getText());
			}
			shown += rows(houses).size();
			assertTrue(rows(houses).size() > 0);
		}
		// The three types together account for all 20 first-page rows, each type having at least
		// one. The "all" item must then restore the full 20.
		assertEquals(20, shown);
		click(main, R.id.iv_house_filter);
		popup().getContentView().findViewById(R.id.tv_house_filter_all).performClick();
		idle();
		assertEquals(20, rows(houses).size());
	}

	@Test
	public void reportButtonAsksToLogInThenToVerifyThenOpensTheReportForTheBuilding() throws Exception {
		MainTabActivity main = launch();
		ListView houses = (ListView) main.findViewById(R.id.lv_fragment_house);
		HouseDto first = (HouseDto) rows(houses).get(0);

		rowView(houses, 0).findViewById(R.id.btn_report).performClick();
		idle();
		// Logged out, the report button raises the login prompt, and confirming it opens the login
		// screen.
		confirm("请先登录！");
		assertEquals(LoginActivity.class, started(main));

		logIn("13800000002");
		rowView(houses, 0).findViewById(R.id.btn_report).performClick();
		idle();
		// Account 13800000002 is not verified, so nothing starts until the verify prompt is
		// confirmed. That prompt then leads to the personal information screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		confirm("请先完善认证信息");
		assertEquals(PersonalInformationActivity.class, started(main));

		logIn("13800000001");
		rowView(houses, 0).findViewById(R.id.btn_report).performClick();
		idle();
		// A verified account goes straight to the report form, which carries the building's infoId
		// as buildingId and its name as project.
		Intent report = shadowOf(main).getNextStartedActivity();
		assertEquals(ReportCustomerUnderHouseActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(first.infoId, report.getStringExtra("buildingId"));
		assertEquals(first.buildingName, report.getStringExtra("project"));
	}

	@Test
	public void menuOnEachTabOpensPersonalInformationMyReportsAndSettings() throws Exception {
		logIn("13800000001");
		MainTabActivity main = launch();
		int[] tabs = { R.id.layout_event, R.id.layout_grab_customers, R.id.layout_house };
		int[] icons = { R.id.iv_event_right, R.id.iv_gragment_grab_customer_right, R.id.iv_house_right };
		int[] items = { R.id.layout_personal, R.id.tv_myreport, R.id.tv_setting };
		Class<?>[] screens = { PersonalInformationActivity.class, MyReportActivity.class, SettingActivity.class };
		// Pairs tab t with menu item t, so each of the three items is tried once, each on a
		// different tab's menu icon.
		for (int t = 0; t < 3; t++) {
			click(main, tabs[t]);
			click(main, icons[t]);
			assertTrue(popup() instanceof MySettingDialog);
			assertTrue(popup().isShowing());
			popup().getContentView().findViewById(items[t]).performClick();
			idle();
			assertFalse(popup().isShowing());
			assertEquals(screens[t], started(main));
		}
	}

	@Test
	public void menuOnEachTabAsksALoggedOutUserToLogIn() throws Exception {
		MainTabActivity main = launch();
		int[] tabs = { R.id.layout_event, R.id.layout_grab_customers, R.id.layout_house };
		int[] icons = { R.id.iv_event_right, R.id.iv_gragment_grab_customer_right, R.id.iv_house_right };
		for (int t = 0; t < 3; t++) {
			click(main, tabs[t]);
			click(main, icons[t]);
			confirm("请先登录！");
			assertEquals(LoginActivity.class, started(main));
		}
		// No popup window was ever created, so a logged-out user never sees the menu itself.
		assertNull(popup());
	}

	@Test
	public void eventsTabListsTheEventsLoadsMoreAndOpensAnEventsDetails() throws Exception {
		MainTabActivity main = launch();
		click(main, R.id.layout_event);
		ViewPager slides = (ViewPager) main.findViewById(R.id.viewPager);
		assertTrue(slides.isShown());
		// The events tab shows a 3-page slide pager above the list.
		assertEquals(3, slides.getAdapter().getCount());
		ListView events = (ListView) main.findViewById(R.id.lv_event);
		assertEquals(20, rows(events).size());
		assertEquals("春季看房团", ((TextView) rowView(events, 0).findViewById(R.id.tv_event_title)).getText());
		loadMore(events);
		// Loading more brings the events to 22, so index 21 is the last one fetched.
		assertEquals(22, rows(events).size());
		ActivityInfoDto last = (ActivityInfoDto) rows(events).get(21);
		assertEquals("年度经纪人评选", last.activityTitle);

		tapRow(events, 21);
		EventsDetailActivity detail = next(main);
		assertEquals("年度经纪人评选", ((TextView) detail.findViewById(R.id.tv_event_detail_title)).getText());
		// The detail time line joins a fixed label, the start, a separator and the end as taken
		// from the list row.
		assertEquals("活动时间：" + last.activityStart + " 至 " + last.activityEnd,
				((TextView) detail.findViewById(R.id.tv_event_detail_time)).getText().toString());
	}

	@Test
	public void rankingsTabShowsTheLocatedCitysCompanyCountsOnThreePages() throws Exception {
		MainTabActivity main = launch();
		click(main, R.id.layout_grab_customers);
		ViewPager pages = (ViewPager) main.findViewById(R.id.vPager);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(0, pages.getCurrentItem());
		String[][] tops = { { "链城地产", "1" }, { "安居地产", "3" }, { "安居地产", "5" } };
		int[] headers = { R.id.text1, R.id.text2, R.id.text3 };
		// Headers are walked from the last to the first, so every click changes pages, starting
		// from the initial page 0.
		for (int p = 2; p >= 0; p--) {
			click(main, headers[p]);
			assertEquals(p, pages.getCurrentItem());
			// findViewById returns the first matching view in the page, which is the top row's
			// company and count.
			View page = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(p).getView();
			assertEquals(tops[p][0], ((TextView) page.findViewById(R.id.tv_company_name)).getText().toString());
			assertEquals(tops[p][1], ((TextView) page.findViewById(R.id.tv_grabcustomers_number)).getText().toString());
		}
	}

	/** A failed page (no answer, the server's refusal, an answer without a status) leaves the list loadable. */
	@Test
	public void housesLoadMoreAgainAfterAFailedPage() throws Exception {
		MainTabActivity main = launch();
		ListView houses = (ListView) main.findViewById(R.id.lv_fragment_house);
		// There are three kinds of failure: a route that throws (no answer), the server's refusal
		// with a message, and an empty object lacking any status. `toasts` lists the toast
		// expected for each one, in the same order.
		StubServer.Route[] failures = { r -> { throw new IllegalStateException("down"); }, r -> StubServer.fail("系统繁忙"),
				r -> new JsonObject() };
		String[] toasts = { "连接失败，请重试", "系统繁忙", "连接失败，请重试" };
		for (int i = 0; i < failures.length; i++) {
			server.route("/building/buildingList.do", failures[i]);
			loadMore(houses);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// A failed page must leave the 20 rows as they were.
			assertEquals(20, rows(houses).size());
			// After reset the real route answers again, and load-more must still work, giving 24.
			// The pull-down brings the list back to 20, so every round starts from the same state.
			server.reset();
			loadMore(houses);
			assertEquals(24, rows(houses).size());
			pullDown(houses);
			assertEquals(20, rows(houses).size());
		}
	}

	/** The ranking fragment of the screen, as the rankings tab added it. */
	private static LongHuBangFragment rankings(MainTabActivity main) {
		// Looks through the fragments added to the activity's support manager.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof LongHuBangFragment) {
				return (LongHuBangFragment) fragment;
			}
		}
		// fail() throws, so the null return is never reached.
		fail("no rankings tab");
		return null;
	}

	@Test
	public void rankingRowsShowTheirOwnPlaceWhenRecycledAndAnotherLocationKeepsThreePages() throws Exception {
		MainTabActivity main = launch();
		click(main, R.id.layout_grab_customers);
		ViewPager pages = (ViewPager) main.findViewById(R.id.vPager);
		int[] ids = { R.id.tv_company_name, R.id.tv_grabcustomers_number, R.id.tv_grabcustomer_rank };
		int[] headers = { R.id.text1, R.id.text2, R.id.text3 };
		for (int p = 0; p < 3; p++) {
			click(main, headers[p]);
			ListView list = (ListView) ((FragmentPagerAdapter) pages.getAdapter()).getItem(p).getView().findViewById(R.id.lv);
			// Builds row 3 once fresh and once by recycling row 0's view. All three text fields
			// must come out identical.
			View fourth = list.getAdapter().getView(3, null, list);
			View recycled = list.getAdapter().getView(3, list.getAdapter().getView(0, null, list), list);
			for (int id : ids) {
				assertEquals(((TextView) fourth.findViewById(id)).getText().toString(),
						((TextView) recycled.findViewById(id)).getText().toString());
			}
			// Whatever background row 0's rank view had must not carry over into a recycled row.
			assertNull(recycled.findViewById(R.id.tv_grabcustomer_rank).getBackground());
		}

		// This BDLocation constructor is not public, so reflection is used to build a location to
		// hand to the fragment's listener.
		Constructor<BDLocation> located = BDLocation.class.getDeclaredConstructor(String.class);
		located.setAccessible(true);
		rankings(main).myListener.onReceiveLocation(located.newInstance("上海"));
		idle();
		// A location arriving after the pages exist must not add pages beyond 3.
		assertEquals(3, pages.getAdapter().getCount());
	}

	@Test
	public void rankingsLeftBeforeTheLocationCameAskTheServerNothing() {
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		idle();
		controller.get().findViewById(R.id.layout_grab_customers).performClick();
		// Runs the pending transaction so the rankings fragment is really added before the query
		// log is cleared.
		controller.get().getSupportFragmentManager().executePendingTransactions();
		server.queries.clear();
		// Tears the screen down before any location came, so no request may be recorded during or
		// after teardown.
		controller.pause().stop().destroy();
		idle();
		assertTrue(server.queries.isEmpty());
	}

	@Test
	public void rankingPagesComeBackWithTheirRankingsWhenTheScreenIsRecreated() {
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		idle();
		click(controller.get(), R.id.layout_grab_customers);
		// Recreation restores fragments from saved state, so their rankings must be reloaded, not
		// left empty.
		controller.recreate();
		idle();
		Map<Class<?>, String> tops = new HashMap<Class<?>, String>();
		tops.put(HomeDealFragment.class, "链城地产");
		tops.put(HomeDaiKanFragment.class, "安居地产");
		tops.put(HomeReportFragment.class, "安居地产");
		int restored = 0;
		for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
			// getFragments() may hold null entries, hence the null check.
			if (page != null && tops.containsKey(page.getClass())) {
				assertEquals(tops.get(page.getClass()), ((TextView) page.getView().findViewById(R.id.tv_company_name)).getText().toString());
				restored++;
			}
		}
		// the page shown and the one beside it
		assertEquals(2, restored);
	}

	@Test
	public void aFailedEventsRefreshEndsThePullAndTheNextOneLoads() throws Exception {
		MainTabActivity main = launch();
		click(main, R.id.layout_event);
		ListView events = (ListView) main.findViewById(R.id.lv_event);
		server.route("/activity/activitylist.do", request -> StubServer.fail("系统繁忙"));
		pullDown(events);
		// The refusal's message is toasted, and the header hint returns to its pull-to-refresh
		// text, which ends the refresh.
		assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
		assertEquals("下拉刷新", text(main, R.id.xlistview_header_hint_textview));
		server.reset();
		server.queries.clear();
		// The next pull must send a new list request and refill the list with 20 events.
		pullDown(events);
		assertTrue(server.queries.containsKey(StubServer.APP + "/activity/activitylist.do"));
		assertEquals(20, rows(events).size());
	}

	@Test
	public void datesBefore1970AndWithoutMillisecondsConvert() {
		Gson gson = GsonHelper.getInstance().getGson();
		// The first literal is a long, so the product is long: -86400000 × 365 × 20 =
		// -630,720,000,000 ms, about twenty years before 1970. The round trip through the shared
		// Gson must keep it exact.
		Date old = new Date(-86400000L * 365 * 20);
		assertEquals(old, gson.fromJson(gson.toJson(old), Date.class));
		// The time part is dropped whether or not it has fractional seconds.
		assertEquals("2015-06-01", CalendarManager.dotNetToDateFormart("2015-06-01T10:20:30"));
		assertEquals("2015-06-01", CalendarManager.dotNetToDateFormart("2015-06-01T10:20:30.123"));
	}
}
