/*
 * Checks the building details screen, and the screens it opens, against the server's seeded
 * buildings. Each test reaches a screen through open, next or the local tap helpers, then reads
 * the texts, visibilities and list counts shown. Building 1 carries full data for the facts,
 * rankings, photos, plans and news. Other ids cover the mapping from codes to words, a building
 * without details, recreation of the screen, and a floor plan without a price.
 */
package com.bm.jyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jyg.activity.CooperationModelActivity;
import com.bm.jyg.activity.HouseDetailsActivity;
import com.bm.jyg.activity.MainTabActivity;
import com.bm.jyg.activity.ReportCustomerUnderHouseActivity;
import com.bm.jyg.entity.buildingModelImagesListDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * J15-J18: a building's details from the Houses tab, its photos and floor plans, its parameters and
 * its sales news, against the stand-in server's seed (building 1 春申景城 has full details).
 */
public class BuildingJobsTest extends JygTestSupport {


	/**
	 * Overload for rows built by an adapter, which have no Activity to look the id up in.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The details screen of a building, opened with the infoId that the Houses tab's row gives. */
	private static HouseDetailsActivity details(String infoId) {
		Intent intent = new Intent();
		intent.putExtra("infoId", infoId);
		return open(HouseDetailsActivity.class, intent);
	}

	/** Taps a row of a list, as a user does, and opens the screen it starts. */
	private static <T extends Activity> T tapRow(Activity screen, int listId, int position) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// The row is built fresh from the adapter instead of taken from the list's children, so it
		// exists even before layout. The position also serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// next asserts that a screen was started and opens it, idling afterwards.
		return next(screen);
	}

	private static <T extends Activity> T tap(Activity screen, int id) throws Exception {
		// Does not idle before next, but next opens the started screen and that open idles.
		screen.findViewById(id).performClick();
		return next(screen);
	}

	@Test
	public void houseRowOpensDetailsWithFactsRankingsAndReporting() throws Exception {
		MainTabActivity main = open(MainTabActivity.class, new Intent());
		// Tapping position 1 of the houses list leads to the building whose facts follow.
		HouseDetailsActivity details = tapRow(main, R.id.lv_fragment_house, 1);

		assertEquals("春申景城", text(details, R.id.tv_title));
		assertEquals("40000元/㎡", text(details, R.id.tv_price));
		assertEquals("闵行区春申路1号", text(details, R.id.tv_house_detail_address));
		assertEquals("1%", text(details, R.id.tv_commission));
		assertEquals("2026-01-28 至 2027-01-28", text(details, R.id.tv_house_detail_time));
		assertEquals("2000元", text(details, R.id.tv_award_amount));
		assertEquals("王经理 02161230001", text(details, R.id.tv_contact));
		// The details page lists two news items, while the full news screen below lists three.
		assertEquals(2, ((ListView) details.findViewById(R.id.lv_house_detail_dongtai)).getCount());
		// Building 1's reports: 安居地产 two (one viewed), 链城地产 one dealt, 家和房产 one viewed.
		assertEquals("链城地产", text(details, R.id.tv_company_name));
		// The default tab ranks by deals: the leading company has one deal, and with no second
		// company the second slot shows the placeholder.
		assertEquals("1", text(details, R.id.tv_grabcustomers_number));
		assertEquals("暂无", text(details, R.id.tv_company_name2));
		// Switching to reports re-ranks the companies, so the one with two reports leads.
		details.findViewById(R.id.layout_house_detail_report).performClick();
		idle();
		assertEquals("安居地产", text(details, R.id.tv_company_name));
		assertEquals("2", text(details, R.id.tv_grabcustomers_number));
		details.findViewById(R.id.layout_house_detail_daikan).performClick();
		idle();
		// On the viewings tab, the third slot holds a company with one viewing.
		assertEquals("家和房产", text(details, R.id.tv_company_name3));
		assertEquals("1", text(details, R.id.tv_grabcustomers_number3));

		logIn("13800000001");
		// Logs in before tapping report so that the report screen starts; its intent carries the
		// building's id and project name.
		details.findViewById(R.id.layout_house_detail_report_bottom).performClick();
		idle();
		Intent report = shadowOf(details).getNextStartedActivity();
		assertEquals(ReportCustomerUnderHouseActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("1", report.getStringExtra("buildingId"));
		assertEquals("春申景城", report.getStringExtra("project"));
	}

	@Test
	public void photoKindsPageThroughTheirPicturesAndFloorPlansShowRoomsAndArea() throws Exception {
		HouseDetailsActivity details = details("1");
		Activity photos = tap(details, R.id.iv_house_detail_photo);
		assertEquals("外景图/效果图(2)", text(photos, R.id.tv_outdoor_text));
		assertEquals("样板房(1)", text(photos, R.id.tv_example_text));
		assertEquals("周边及交通图(1)", text(photos, R.id.tv_surrounding_text));
		assertEquals("售楼处(1)", text(photos, R.id.tv_sale_text));
		Activity pictures = tap(photos, R.id.iv_outdoor_img);
		// Tapping the outdoor picture passes that kind's full image URLs as an extra. The counter
		// starts at 1 of 2 and follows the pager.
		assertEquals(Arrays.asList(server.url("/files/outdoor_1.png"), server.url("/files/outdoor_2.png")),
				pictures.getIntent().getStringArrayListExtra("images"));
		assertEquals("外景图/效果图", text(pictures, R.id.tv_title));
		assertEquals("1 /2", text(pictures, R.id.tv_posation));
		((ViewPager) pictures.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
		assertEquals("2 /2", text(pictures, R.id.tv_posation));

		Activity plans = tap(details, R.id.btn_house_detail_onsale_more);
		ListView list = (ListView) plans.findViewById(R.id.lv_cooperation_model);
		assertEquals(3, list.getCount());
		// Prices show in units of ten thousand yuan, as the last test's 3560000 becomes 356.
		assertEquals("512万元", text(list.getAdapter().getView(2, null, list), R.id.tv_cooperation_model_value));
		Activity plan = tapRow(plans, R.id.lv_cooperation_model, 2);
		assertEquals("户型图", text(plan, R.id.tv_title));
		assertEquals("4室2厅2卫/128平米", text(plan, R.id.tv_huxing));
		// The plan screen hides the position counter that the photo pager shows.
		assertEquals(View.GONE, plan.findViewById(R.id.tv_posation).getVisibility());
	}

	@Test
	public void parametersShowTheBuildingsFacts() throws Exception {
		// The price row of the details screen opens the parameters screen.
		Activity parameters = tap(details("1"), R.id.layout_house_detail_price);
		assertEquals("2026-05-01", text(parameters, R.id.tv_house_parameters_opentime));
		assertEquals("2028-06-30", text(parameters, R.id.tv_house_parameters_paytime));
		assertEquals("春申置业", text(parameters, R.id.tv_house_parameters_developers));
		assertEquals("120000㎡", text(parameters, R.id.tv_house_parameters_mianji));
		assertEquals("3.5元/㎡", text(parameters, R.id.tv_house_parameters_fee));
		assertEquals("2.5", text(parameters, R.id.tv_house_parameters_plot_atio));
		assertEquals("住宅", text(parameters, R.id.tv_house_parameters_type));
		assertEquals("精装", text(parameters, R.id.tv_house_parameters_zhuangxiu));
		assertEquals("高层", text(parameters, R.id.tv_house_parameters_jianzhumianji));
		// The back icon finishes the parameters screen.
		parameters.findViewById(R.id.iv_back).performClick();
		assertTrue(parameters.isFinishing());
	}

	@Test
	public void salesNewsListsEveryItemAndOpensTheTappedOne() throws Exception {
		HouseDetailsActivity details = details("1");
		Activity news = tap(details, R.id.btn_house_detail_dongtai_more);
		ListView list = (ListView) news.findViewById(R.id.lv_house_state);
		// Unlike the details page, the news screen lists every item.
		assertEquals(3, list.getCount());
		assertEquals("春申景城", text(list.getAdapter().getView(0, null, list), R.id.tv_house_name));
		Activity item = tapRow(news, R.id.lv_house_state, 2);
		assertEquals("样板房开放", text(item, R.id.tv_name));
		assertEquals("2026-03-15", text(item, R.id.tv_time));
		assertEquals("三套精装样板房即日起开放参观。", text(item, R.id.tv_content));
	}

	/**
	 * The codes building 1 does not show: projectType on both screens, decorateType and buildingType
	 * on the parameters; no reward row without a reward.
	 */
	@Test
	public void typeDecorationAndBuildingCodesReadAsWords() throws Exception {
		// Each row holds a building id, its project type, its decoration and its building type.
		// None of these buildings has a reward, so the reward row is hidden.
		String[][] expected = { { "2", "商业", "简装", "小高层" }, { "3", "旅游", "毛胚", "别墅" }, { "4", "住宅", "精装", "多层" } };
		for (String[] building : expected) {
			HouseDetailsActivity details = details(building[0]);
			assertEquals(building[1], text(details, R.id.tv_house_state));
			assertEquals(View.GONE, details.findViewById(R.id.ll_award_amount).getVisibility());
			// Each pass opens parameters from its own details screen, and next follows the screen
			// that this one started.
			Activity parameters = tap(details, R.id.layout_house_detail_price);
			assertEquals(building[1], text(parameters, R.id.tv_house_parameters_type));
			assertEquals(building[2], text(parameters, R.id.tv_house_parameters_zhuangxiu));
			assertEquals(building[3], text(parameters, R.id.tv_house_parameters_jianzhumianji));
		}
	}

	@Test
	public void buildingWithoutDetailsShowsTheServersMessageAndOpensNothing() throws Exception {
		// Building 20 has no details. The server's message is toasted and the title keeps its
		// default text.
		HouseDetailsActivity details = details("20");
		assertEquals("暂无该楼盘详情", ShadowToast.getTextOfLatestToast());
		assertEquals("楼盘详情", text(details, R.id.tv_title));
		for (int id : new int[] { R.id.iv_house_detail_photo, R.id.layout_house_detail_price,
				R.id.btn_house_detail_dongtai_more, R.id.btn_house_detail_onsale_more }) {
			details.findViewById(id).performClick();
		}
		// null means none of the four clicks above started a screen.
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	/** The system re-creates the shown ranking tab, as on a rotation, and the screen shows its rankings again. */
	@Test
	public void eachRankingTabSurvivesTheScreenBeingRecreated() {
		// setup runs create, start and resume; idle then lets the details request answer before
		// any tab is clicked.
		ActivityController<HouseDetailsActivity> controller = Robolectric
				.buildActivity(HouseDetailsActivity.class, new Intent().putExtra("infoId", "1")).setup();
		idle();
		for (int tab : new int[] { R.id.layout_house_detail_deal, R.id.layout_house_detail_daikan,
				R.id.layout_house_detail_report }) {
			controller.get().findViewById(tab).performClick();
			idle();
			// recreate destroys the activity and builds a new one from its saved state. After each
			// recreation, the first slot is checked against the company that leads the deal
			// ranking.
			controller.recreate();
			idle();
			assertEquals("链城地产", text(controller.get(), R.id.tv_company_name));
		}
	}

	/** A floor plan without a price shows none, also in a row that showed another plan's price. */
	@Test
	public void floorPlanWithoutAPriceShowsNone() {
		ArrayList<buildingModelImagesListDto> plans = new ArrayList<buildingModelImagesListDto>();
		// One plan priced 3560000 and one with an empty price.
		for (String price : new String[] { "3560000", "" }) {
			buildingModelImagesListDto plan = new buildingModelImagesListDto();
			plan.totalPrice = price;
			plans.add(plan);
		}
		Activity screen = open(CooperationModelActivity.class, new Intent().putExtra("datas", plans));
		ListView list = (ListView) screen.findViewById(R.id.lv_cooperation_model);
		View row = list.getAdapter().getView(0, null, list);
		// 3560000 divided by 10000 gives 356, shown with the unit.
		assertEquals("356万元", text(row, R.id.tv_cooperation_model_value));
		// Passing the first row back as convertView makes the adapter reuse a view that still
		// shows 356, so an empty price must clear the text.
		assertEquals("", text(list.getAdapter().getView(1, row, list), R.id.tv_cooperation_model_value));
	}
}
