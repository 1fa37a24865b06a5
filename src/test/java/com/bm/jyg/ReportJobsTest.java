/*
 * Robolectric tests that drive the report screens against the test server held in `server`: the
 * report form, the project list, the my-reports list, a report's steps and a report's customer
 * information. Each test logs in, opens an activity, clicks and types through it, then checks the
 * views and what `server.reports` stored. The list helpers read a ListView's adapter or its
 * laid-out children. `tapRow` matches a row by the one text field its entity type carries.
 * `reportsOf` and `hasReport` look up stored reports by phone or by id. Most helpers call `idle()`
 * after acting, so each assertion sees the finished server round trip.
 */
package com.bm.jyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jyg.activity.CustomerInformationActivity;
import com.bm.jyg.activity.HouseListsActivity;
import com.bm.jyg.activity.MyReportActivity;
import com.bm.jyg.activity.PersonalInformationActivity;
import com.bm.jyg.activity.ReportCustomerActivity;
import com.bm.jyg.activity.ReportCustomerUnderHouseActivity;
import com.bm.jyg.activity.SubscriptionListActivity;
import com.bm.jyg.activity.city.City;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.HouseDto;
import com.bm.jyg.entity.MyReport;
import com.bm.jyg.entity.SubscriptionListEntity;
import com.bm.jyg.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J19-J21: reporting a customer, my reports, a report's customer information. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportJobsTest extends JygTestSupport {





	/**
	 * Clicks a view inside the most recently shown dialog, then idles so any server call or list
	 * refresh the click starts is done before the caller asserts.
	 */
	private static void clickDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}


	/** The rows (headers and footers left out) of a list. */
	private static List<Object> rows(ListView list) {
		// Null adapter items are skipped, which is how header and footer rows drop out; with no
		// adapter set, the loop condition fails at once and the list is empty.
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) != null) {
				rows.add(list.getAdapter().getItem(i));
			}
		}
		return rows;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (Object row : rows(list)) {
			// Any row that is not a HouseDto is cast to MyReport, so this only works on the
			// project list and the my-reports list; other row types throw ClassCastException.
			names.add(row instanceof HouseDto ? ((HouseDto) row).buildingName : ((MyReport) row).customerName);
		}
		return names;
	}

	/** Taps the row holding the text. */
	private static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// Each row type is compared on one field: City name, HouseDto building name, MyReport
			// customer name or SubscriptionListEntity approval state name. The first match is
			// tapped, so duplicate text only ever reaches the earliest row.
			if (row != null && (text.equals(row instanceof City ? ((City) row).getName() : null) || row instanceof HouseDto
					&& text.equals(((HouseDto) row).buildingName) || row instanceof MyReport && text.equals(((MyReport) row).customerName)
					|| row instanceof SubscriptionListEntity && text.equals(((SubscriptionListEntity) row).approveStateName))) {
				// The adapter builds a fresh view for the row, and position and id are both passed
				// as i. The idle that follows lets the click's started activity or result run.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The laid-out row view of the list showing the text. */
	private static View rowView(ListView list, String text) {
		// Advances the main looper 100 ms so the list lays out its children. Only laid-out
		// children are searched, so a row outside the visible area is reported as missing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < list.getChildCount(); i++) {
			// Every child is assumed to hold tv_my_report_name, so this only suits the my-reports
			// list.
			if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_my_report_name)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row view " + text);
	}

	/**
	 * Matches customerPhone exactly. The first test shows a contact number with a country prefix
	 * and spaces being stored as the bare eleven digits, so callers pass digits only.
	 */
	private static List<JsonObject> reportsOf(String phone) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject report : server.reports.all()) {
			if (report.get("customerPhone").getAsString().equals(phone)) {
				found.add(report);
			}
		}
		return found;
	}

	private static boolean hasReport(String id) {
		for (JsonObject report : server.reports.all()) {
			if (report.get("orderReportId").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the resource id the image view's drawable was inflated from, so icons are compared
	 * against R.drawable ids rather than by pixels.
	 */
	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void reportingACustomerTakesContactTypeAndProjectThenShowsInMyReports() throws Exception {
		logIn("13800000001");
		// Adds a phone contact to the test contacts provider; the pick result below points at
		// contact id 1, so this contact must be the first one added.
		contact("赵敏", "+86 139 0000 0011");
		ReportCustomerActivity report = open(ReportCustomerActivity.class, new Intent());

		click(report, R.id.tv_select_customer);
		// The customer picker starts ACTION_PICK for a result; the test answers it with the
		// Contacts content URI for id 1.
		Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
		assertEquals("赵敏", text(report, R.id.ed_report_customer_name));
		// The form shows the picked number with the country prefix removed but its spaces kept.
		assertEquals("139 0000 0011", text(report, R.id.ed_report_customer_phone));
		click(report, R.id.rb_man);

		click(report, R.id.layout_report_customer_projecttype);
		Activity projectType = next(report);
		click(projectType, R.id.tv_shangye);
		deliverResult(report, projectType);
		assertEquals("商业", text(report, R.id.tv_report_customer_type));
		// Reopening the type screen and leaving through back still delivers a result, and the
		// previously chosen type must survive it.
		click(report, R.id.layout_report_customer_projecttype);
		projectType = next(report);
		click(projectType, R.id.iv_back);
		deliverResult(report, projectType);
		assertEquals("back keeps the type", "商业", text(report, R.id.tv_report_customer_type));

		click(report, R.id.layout_report_customer_project);
		HouseListsActivity houses = next(report);
		tapRow((ListView) houses.findViewById(R.id.lv_fragment_house), "春申景城");
		deliverResult(report, houses);
		assertEquals("春申景城", text(report, R.id.tv_report_customer_project));

		click(report, R.id.btn_right);
		assertEquals("报备已提交，我们将尽快受理，请耐心等待！", dialogMessage());
		JsonObject stored = reportsOf("13900000011").get(0);
		// Expected stored values in order: name, sex "0" after choosing rb_man, building "1",
		// reportWay "1" and state "0". The under-house form below stores reportWay "0".
		assertEquals(Arrays.asList("赵敏", "0", "1", "1", "0"), Arrays.asList(stored.get("customerName").getAsString(),
				stored.get("customerSex").getAsString(), stored.get("buildingId").getAsString(),
				stored.get("reportWay").getAsString(), stored.get("orderReportState").getAsString()));

		// The dialog's negative button is the one that leads to the my-reports screen.
		clickDialog(R.id.btn_neg);
		MyReportActivity mine = next(report);
		ListView list = (ListView) mine.findViewById(R.id.listss);
		assertEquals("赵敏", names(list).get(0));
		View row = rowView(list, "赵敏");
		assertEquals("报备待审核", ((TextView) row.findViewById(R.id.tv_my_report_status)).getText().toString());
		assertEquals("春申景城", ((TextView) row.findViewById(R.id.tv_my_report_house_name)).getText().toString());
	}

	@Test
	public void projectListPagesSwitchesCityAndFiltersByType() throws Exception {
		// The list loads the projects of App's current city, so the city is set on the singleton
		// before the activity opens.
		App.getInstance().cityName = "北京";
		HouseListsActivity houses = open(HouseListsActivity.class, new Intent());
		ListView list = (ListView) houses.findViewById(R.id.lv_fragment_house);
		assertEquals(Arrays.asList("朝阳首府", "海淀学府", "通州运河湾"), names(list));

		click(houses, R.id.tv_city);
		Activity cities = next(houses);
		tapRow((ListView) cities.findViewById(R.id.listss), "上海");
		deliverResult(houses, cities);
		assertEquals("上海", text(houses, R.id.tv_city));
		// A page holds 20 projects. The footer click below loads page 2, which adds 4 more for a
		// total of 24.
		assertEquals(20, names(list).size());
		assertEquals("春申景城", names(list).get(0));

		click(houses, R.id.xlistview_footer_content);
		assertTrue("page 2 follows page 1", names(list).contains("佘山别墅"));
		assertEquals(24, names(list).size());

		click(houses, R.id.iv_house_filter);
		// The filter menu is a PopupWindow, so its option is reached through the application
		// shadow's latest popup.
		shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_house_filter_shangye).performClick();
		for (Object row : rows(list)) {
			assertEquals("1", ((HouseDto) row).projectType);
		}
		// Tapping a row finishes the screen with the row's buildingId and name as string extras.
		tapRow(list, "崇明度假村");
		assertTrue(houses.isFinishing());
		assertEquals("23", shadowOf(houses).getResultIntent().getStringExtra("buildingId"));
		assertEquals("崇明度假村", shadowOf(houses).getResultIntent().getStringExtra("project"));
	}

	@Test
	public void reportForABuildingIsSentOnceAndRefusedWhileItStands() throws Exception {
		logIn("13800000001");
		Intent intent = new Intent().putExtra("buildingId", "2").putExtra("project", "滨江花园");
		ReportCustomerUnderHouseActivity report = open(ReportCustomerUnderHouseActivity.class, intent);
		assertEquals("滨江花园", text(report, R.id.tv_title));
		assertEquals("滨江花园", text(report, R.id.ed_report_customer_project));
		type(report, R.id.ed_report_customer_name, "钱多多");
		type(report, R.id.ed_report_customer_phone, "13900000012");
		click(report, R.id.rb_woman);
		click(report, R.id.btn_right);
		assertEquals("报备已提交，我们将尽快受理，请耐心等待！", dialogMessage());
		JsonObject stored = reportsOf("13900000012").get(0);
		// Choosing rb_woman stores customerSex "1", and this form stores reportWay "0", unlike the
		// contact-based form.
		assertEquals(Arrays.asList("2", "1", "0"), Arrays.asList(stored.get("buildingId").getAsString(),
				stored.get("customerSex").getAsString(), stored.get("reportWay").getAsString()));

		// A second submit for the same phone and building is refused by the server, and the count
		// check confirms nothing new was stored.
		click(report, R.id.btn_right);
		assertEquals("该客户已在本楼盘报备，不能重复报备", dialogMessage());
		assertEquals(1, reportsOf("13900000012").size());
	}

	@Test
	public void reportIsRefusedWithoutNameWithOddNameBadPhoneNoSexOrNoProject() {
		logIn("13800000001");
		ReportCustomerActivity report = open(ReportCustomerActivity.class, new Intent());
		int before = server.reports.all().size();
		// Each step types a name and a phone and expects the toast of the first check that fails.
		// The checks run in order: empty name, special characters, phone length, then sex. A phone
		// with spaces passes the format check.
		String[][] steps = { { "", "13900000013", "请输入客户姓名" }, { "张三!", "13900000013", "客户姓名不能包含特殊符号" },
				{ "张三", "1390000", "请输入正确的手机号码" }, { "张三", "139 0000 0013", "请选择客户性别" } };
		for (String[] step : steps) {
			type(report, R.id.ed_report_customer_name, step[0]);
			type(report, R.id.ed_report_customer_phone, step[1]);
			click(report, R.id.btn_right);
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// With a sex chosen, the remaining check is the project; the final assertion shows no
		// refused attempt reached the server.
		click(report, R.id.rb_woman);
		click(report, R.id.btn_right);
		assertEquals("请先选择咨询项目", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.reports.all().size());
	}

	@Test
	public void myReportsSearchByBuildingAndOpenStepsOrCustomerInformation() throws Exception {
		logIn("13800000001");
		MyReportActivity mine = open(MyReportActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.listss);
		assertEquals(Arrays.asList("李强", "陈静", "王芳", "张伟"), names(list));
		assertEquals("报备无效", ((TextView) rowView(list, "陈静").findViewById(R.id.tv_my_report_status)).getText().toString());

		// The search filters by building name, leaving the two reports on buildings whose name
		// holds the typed text.
		type(mine, R.id.filter_edit, "春申");
		click(mine, R.id.btn_ac_city_search);
		assertEquals(Arrays.asList("陈静", "张伟"), names(list));

		// Which screen a tap opens depends on the report. This one opens the steps list with its
		// orderReportId, and the next row opens the customer information screen.
		tapRow(list, "张伟");
		SubscriptionListActivity steps = next(mine);
		assertEquals("1", steps.getIntent().getStringExtra("orderReportId"));
		ListView stepList = (ListView) steps.findViewById(R.id.lv_subscription);
		assertEquals(2, stepList.getAdapter().getCount());
		assertEquals("认购有效", ((SubscriptionListEntity) stepList.getAdapter().getItem(1)).approveStateName);

		tapRow(list, "陈静");
		CustomerInformationActivity info = next(mine);
		assertEquals("4", text(info, R.id.tv_report_num));
		assertEquals("陈静", text(info, R.id.tv_name));
		assertEquals(R.drawable.ic_customer_info_status_red, icon(info, R.id.iv2));
		assertEquals("客户已由其他经纪人报备", text(info, R.id.tv_baobeiwuxiao));
		click(info, R.id.tv_baobeiwuxiao);
		assertEquals("客户已由其他经纪人报备", dialogMessage());

		// Clearing the filter text restores all four rows without pressing search.
		type(mine, R.id.filter_edit, "");
		idle();
		assertEquals(4, names(list).size());
	}

	@Test
	public void myReportsFilterShowsPendingValidInvalidAndAll() {
		logIn("13800000001");
		MyReportActivity mine = open(MyReportActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.listss);
		int[] options = { R.id.tv_report_ing, R.id.tv_report_done, R.id.tv_report_cancle, R.id.tv_report_all };
		// Expected names are parallel by index to the options above: pending, valid, invalid and
		// all.
		List<List<String>> shown = Arrays.asList(Arrays.asList("李强"), Arrays.asList("王芳", "张伟"), Arrays.asList("陈静"),
				Arrays.asList("李强", "陈静", "王芳", "张伟"));
		for (int i = 0; i < options.length; i++) {
			click(mine, R.id.iv_my_report_filter);
			shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(options[i]).performClick();
			idle();
			assertEquals(shown.get(i), names(list));
		}
	}

	@Test
	public void reportsAreDeletedInEditModeAndByLongPressWithoutOpeningThem() {
		logIn("13800000001");
		MyReportActivity mine = open(MyReportActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.listss);
		click(mine, R.id.iv_my_report_edit);
		View delete = rowView(list, "李强").findViewById(R.id.iv_myreport_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		clickDialog(R.id.btn_pos);
		assertFalse(hasReport("3"));
		assertEquals(Arrays.asList("陈静", "王芳", "张伟"), names(list));
		// After a deletion the remaining rows' delete icons are gone, so deleting leaves edit
		// mode.
		assertEquals(View.GONE, rowView(list, "陈静").findViewById(R.id.iv_myreport_delete).getVisibility());

		View row = rowView(list, "陈静");
		// x is the row's centre relative to the list's left edge, and y is the row's centre in
		// list coordinates, computed from the row's top.
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The looper is advanced 1000 ms between down and up, longer than the long-press timeout,
		// so the list fires a long click rather than an item click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertNull("the long press opens nothing", shadowOf(mine).getNextStartedActivity());
		assertEquals("确定要删除这个客户吗？", dialogMessage());
		clickDialog(R.id.btn_pos);
		assertFalse(hasReport("4"));
		assertEquals(Arrays.asList("王芳", "张伟"), names(list));
	}

	@Test
	public void addingAReportAsksUnverifiedAgentsToVerifyFirst() {
		logIn("13800000002");
		MyReportActivity mine = open(MyReportActivity.class, new Intent());
		// The first agent has not verified; the positive button sends them to the personal
		// information screen.
		click(mine, R.id.iv_my_report_add);
		assertEquals("请先完善认证信息", dialogMessage());
		clickDialog(R.id.btn_pos);
		assertEquals(PersonalInformationActivity.class.getName(),
				shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		// The same activity is reused after logging in as a verified agent, so the verification
		// check reads the current login at click time.
		logIn("13800000001");
		click(mine, R.id.iv_my_report_add);
		assertEquals(ReportCustomerActivity.class.getName(),
				shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void customerInformationShowsProgressQrCodeRemarkAndReachesTheCustomer() throws Exception {
		logIn("13800000001");
		Intent intent = new Intent().putExtra("orderReportId", "2").putExtra("remark", "").putExtra("houseName", "滨江花园");
		SubscriptionListActivity steps = open(SubscriptionListActivity.class, intent);
		tapRow((ListView) steps.findViewById(R.id.lv_subscription), "认购无效");
		CustomerInformationActivity info = next(steps);
		assertEquals(Arrays.asList("王芳", "滨江花园", "2"), Arrays.asList(text(info, R.id.tv_name),
				text(info, R.id.tv_customer_info_housename), text(info, R.id.tv_report_num)));
		// The step icons show green for a step that passed and red for the step that failed.
		assertEquals(R.drawable.ic_customer_info_status_green, icon(info, R.id.iv4));
		assertEquals(R.drawable.ic_customer_info_status_red, icon(info, R.id.iv5));
		assertEquals("客户放弃认购房源已售", text(info, R.id.tv_rengouwuxiao));
		click(info, R.id.tv_rengouwuxiao);
		assertEquals("客户放弃认购房源已售", dialogMessage());

		assertEquals("the QR code holds the report's number", "2", qrCode((ImageView) info.findViewById(R.id.iv_customer_info_code)));

		click(info, R.id.iv_customer_info_message);
		Intent text = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, text.getAction());
		assertEquals("smsto:13900000002", text.getDataString());
		// Calling asks for confirmation first; only the dialog's positive button starts
		// ACTION_CALL.
		click(info, R.id.iv_customer_info_phone);
		clickDialog(R.id.btn_pos);
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());

		// Adding a report from this screen opens the report form prefilled with the customer's
		// name and phone.
		click(info, R.id.tv_add_report);
		ReportCustomerActivity again = next(info);
		assertEquals("王芳", text(again, R.id.ed_report_customer_name));
		assertEquals("13900000002", text(again, R.id.ed_report_customer_phone));
	}

	/** What the QR code the image view shows reads, once the image has loaded. */
	private static String qrCode(ImageView view) throws Exception {
		// The QR image loads asynchronously, so this polls up to 100 times at 50 ms (about 5 s),
		// idling each time. If it never becomes a BitmapDrawable, the cast below throws.
		for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			idle();
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Copies the ARGB pixels row by row (stride equals width) into the buffer that
		// RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white, and QRCodeReader decodes it;
		// decode throws if no QR code is found.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void customerInformationActionsWaitForADetailThatFailedToLoad() {
		logIn("13800000001");
		Intent intent = new Intent().putExtra("orderReportId", "99").putExtra("remark", "").putExtra("houseName", "滨江花园");
		CustomerInformationActivity info = open(CustomerInformationActivity.class, intent);
		// An unknown orderReportId makes the detail request fail, and the server's message is
		// toasted.
		assertEquals("报备不存在", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.iv_customer_info_code, R.id.iv_customer_info_message, R.id.iv_customer_info_phone,
				R.id.tv_add_report }) {
			click(info, id);
		}
		// Code, message, phone and add-report clicks start nothing and leave no dialog open,
		// because the detail never loaded.
		assertNull(shadowOf(info).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myReportsShowANamelessReportAfterOneRetry() {
		logIn("13800000001");
		final int[] asked = { 0 };
		// Counts detail requests. The first four answers carry an empty customer name, and the
		// fifth carries a name.
		server.route("/orderReport/myOrderReport.do", request -> {
			JsonObject row = new JsonObject();
			row.addProperty("reportId", "3");
			row.addProperty("customerName", ++asked[0] < 5 ? "" : "李强");
			return StubServer.ok(Collections.singletonMap("orderReportInfoList", Arrays.asList(row)));
		});
		MyReportActivity mine = open(MyReportActivity.class, new Intent());
		assertEquals(Arrays.asList(""), names((ListView) mine.findViewById(R.id.listss)));
		// The screen asks twice, once plus one retry, and then shows the nameless row as it stands
		// without waiting for a name.
		assertEquals(2, asked[0]);
	}

	@Test
	public void failedDeletesSayTheConnectionFailedAndKeepTheReport() {
		logIn("13800000001");
		MyReportActivity mine = open(MyReportActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.listss);
		// Every delete request now throws on the server side, which the app sees as a failed
		// connection.
		server.route("/orderReport/removeOrderReport.do", request -> {
			throw new IllegalStateException("down");
		});
		// Calls the long-click handler directly with a null view at position 0, reaching the same
		// delete dialog as a real long press.
		mine.onItemLongClick(list, null, 0, 0);
		clickDialog(R.id.btn_pos);
		assertEquals("连接失败，请重试", ShadowToast.getTextOfLatestToast());
		click(mine, R.id.iv_my_report_edit);
		// Resetting the toasts makes the second assertion prove the edit-mode delete toasted on
		// its own.
		ShadowToast.reset();
		rowView(list, "陈静").findViewById(R.id.iv_myreport_delete).performClick();
		clickDialog(R.id.btn_pos);
		assertEquals("连接失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("李强", "陈静", "王芳", "张伟"), names(list));
		assertTrue(hasReport("3") && hasReport("4"));
	}

	/** A failed page (no answer, the server's refusal, an answer without a status) leaves the list loadable. */
	@Test
	public void projectListLoadsMoreAgainAfterAFailedPage() throws Exception {
		// Three ways a page can fail: the handler throws, so no answer arrives; the server refuses
		// with a message that is toasted; or the answer has no status field and nothing is
		// toasted. The expected toasts are parallel by index.
		StubServer.Route[] failures = { r -> { throw new IllegalStateException("down"); }, r -> StubServer.fail("系统繁忙"),
				r -> new JsonObject() };
		String[] toasts = { "连接失败，请重试", "系统繁忙", null };
		for (int i = 0; i < failures.length; i++) {
			// A fresh activity per case starts each case on the 20-row first page.
			HouseListsActivity houses = open(HouseListsActivity.class, new Intent());
			ListView list = (ListView) houses.findViewById(R.id.lv_fragment_house);
			ShadowToast.reset();
			server.route("/building/buildingList.do", failures[i]);
			click(houses, R.id.xlistview_footer_content);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(20, names(list).size());
			// Restores the default routes, so the retry loads page 2 and shows that the failed
			// page did not block further loading.
			server.reset();
			click(houses, R.id.xlistview_footer_content);
			assertEquals(24, names(list).size());
		}
	}
}
