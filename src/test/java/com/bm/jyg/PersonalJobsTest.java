/*
 * Drives the personal information, identity verification and company verification screens through
 * their UI, under Robolectric with native graphics, so bitmaps are really encoded and decoded.
 * Each photo step taps the view, picks camera or gallery in a dialog, and answers the resulting
 * intent with a PNG written to disk. It then saves on the crop screen and hands that result back.
 * Tests check toasts, the account record in `server.accounts` and uploaded bytes in
 * `server.files`. Most tests log in as 13800000002 and read that account back as id "2".
 */
package com.bm.jyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.jyg.activity.ChooseAreaActivity;
import com.bm.jyg.activity.CompanyCertificationActivity;
import com.bm.jyg.activity.IdentityAuthenticationActivity;
import com.bm.jyg.activity.PersonalInformationActivity;
import com.bm.jyg.activity.city.CityActivity;
import com.bm.jyg.util.GetImg;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** J12-J14: personal information, identity and company verification, from the personal screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalJobsTest extends JygTestSupport {

	/** Writes a small picture where the camera or the gallery keeps it. */
	private static File picture(File file) throws IOException {
		// Creates parent folders, since the camera target or the gallery subfolder under the cache
		// may not exist yet.
		file.getParentFile().mkdirs();
		// The 60 by 40 size makes the later 40 by 40 check show that the crop squared the picture.
		// PNG is lossless, so the quality of 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Taps the view, picks camera or gallery in the bottom dialog, answers it and saves the crop. */
	private static void photo(Activity screen, int viewId, boolean camera) throws Exception {
		screen.findViewById(viewId).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog used is the latest one shown, which is the bottom chooser opened by the tap.
		dialog.findViewById(camera ? R.id.btn_take_picture : R.id.btn_choose_photo).performClick();
		Intent asked = shadowOf(screen).getNextStartedActivity();
		Intent answer = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// The camera answer writes the picture to the path the app put in EXTRA_OUTPUT, and
			// the result carries no data intent.
			picture(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			// Naming the gallery file after the view id keeps two pictures on one screen from
			// overwriting each other.
			answer = new Intent().setData(Uri.fromFile(picture(new File(screen.getCacheDir(), "gallery/" + viewId + ".png"))));
		}
		// The result is answered under the intent the screen started, then idle() lets it open the
		// crop screen.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
		idle();
		Activity crop = next(screen);
		crop.findViewById(R.id.gl_modify_avatar_save).performClick();
		deliverResult(screen, crop);
	}


	/** Taps the row showing the text in the list of a picker screen, and hands its answer back. */
	private static void pick(Activity caller, Activity list, int listId, String text) {
		// Clicks the first row whose views contain the text, then passes the picker's result back
		// to the caller.
		shadowOf((ListView) list.findViewById(listId)).clickFirstItemContainingText(text);
		deliverResult(caller, list);
	}

	private static void submit(Activity screen, String toast) {
		// btn_right is the screen's submit. The latest toast is its outcome.
		screen.findViewById(R.id.btn_right).performClick();
		idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personalScreenSavesCityExperienceAndNewPhoto() throws Exception {
		logIn("13800000002");
		PersonalInformationActivity screen = open(PersonalInformationActivity.class, null);
		assertEquals("李新人", text(screen, R.id.ed_personal_name));
		assertEquals("上海", text(screen, R.id.ed_personal_city));
		assertEquals("未认证   立即认证", text(screen, R.id.tv_personal_authentication_state));

		screen.findViewById(R.id.ed_personal_area).performClick();
		Activity area = next(screen);
		assertTrue(area instanceof ChooseAreaActivity);
		// The area picker opens, and its back button only finishes it.
		area.findViewById(R.id.iv_back).performClick();
		assertTrue(area.isFinishing());

		screen.findViewById(R.id.ed_personal_city).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(CityActivity.class.getName(), picker.getComponent().getClassName());
		// Answers the city picker directly with the city name and id it would return.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city", "北京").putExtra("cityId", "2"));
		((EditText) screen.findViewById(R.id.ed_personal_experience)).setText("6");
		photo(screen, R.id.iv_personal_info_photo, true);
		screen.findViewById(R.id.btn_right).performClick();
		idle();

		// Saving must have updated the city and experience and uploaded the picture. The uploaded
		// file's key is the last path segment of titleMultiUrl.
		JsonObject user = server.accounts.byId("2");
		assertEquals("北京", user.get("cityName").getAsString());
		assertEquals("6", user.get("experience").getAsString());
		String url = user.get("titleMultiUrl").getAsString();
		byte[] sent = server.files.get(url.substring(url.lastIndexOf('/') + 1));
		Bitmap cropped = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertEquals(40, cropped.getWidth());
		// The 60 by 40 camera picture comes back cropped to a 40 by 40 square.
		assertEquals(40, cropped.getHeight());
	}

	@Test
	public void identityVerificationSentShowsUnderReview() throws Exception {
		logIn("13800000002");
		PersonalInformationActivity screen = open(PersonalInformationActivity.class, null);
		screen.findViewById(R.id.tv_personal_authentication_state).performClick();
		IdentityAuthenticationActivity identity = next(screen);
		((EditText) identity.findViewById(R.id.ed_indentity_num)).setText("31010119900101002X");
		photo(identity, R.id.iv_indentity_auth_photo, true);
		photo(identity, R.id.iv_indentity_auth, false);
		submit(identity, "提交成功");
		// Returning from the identity screen makes the personal screen show the under-review
		// state.
		deliverResult(screen, identity);

		assertEquals("认证中", text(screen, R.id.tv_personal_authentication_state));
		JsonObject user = server.accounts.byId("2");
		assertEquals("31010119900101002X", user.get("identityNo").getAsString());
		// Both pictures were uploaded, so their stored URLs point under /files/.
		assertTrue(user.get("appMGImageUrl").getAsString().contains("/files/"));
		assertTrue(user.get("identityNoUrl").getAsString().contains("/files/"));
	}

	@Test
	public void companyVerificationPicksCompanyByNameAndItsStore() throws Exception {
		logIn("13800000002");
		PersonalInformationActivity screen = open(PersonalInformationActivity.class, null);
		screen.findViewById(R.id.tv_personal_company_authentication_state).performClick();
		CompanyCertificationActivity company = next(screen);

		company.findViewById(R.id.layout_company).performClick();
		Activity companies = next(company);
		((EditText) companies.findViewById(R.id.filter_edit)).setText("安居");
		companies.findViewById(R.id.btn_ac_city_search).performClick();
		idle();
		assertEquals(1, ((ListView) companies.findViewById(R.id.lv_company)).getAdapter().getCount());
		pick(company, companies, R.id.lv_company, "安居地产");
		assertEquals("安居地产", text(company, R.id.tv_company));

		company.findViewById(R.id.layout_store).performClick();
		Activity stores = next(company);
		// The picked company has 3 stores to choose from.
		assertEquals(3, ((ListView) stores.findViewById(R.id.lv_store)).getAdapter().getCount());
		pick(company, stores, R.id.lv_store, "静安寺店");
		assertEquals("静安寺店", text(company, R.id.tv_store));

		photo(company, R.id.iv_business_card, false);
		submit(company, "提交成功");
		deliverResult(screen, company);

		assertEquals("认证中", text(screen, R.id.tv_personal_company_authentication_state));
		JsonObject user = server.accounts.byId("2");
		assertEquals("安居地产", user.get("companyName").getAsString());
		assertEquals("静安寺店", user.get("storeName").getAsString());
	}

	@Test
	public void personalScreenRefusesNoChangeAndSavesExperienceWithoutNewPhoto() {
		logIn("13800000002");
		PersonalInformationActivity screen = open(PersonalInformationActivity.class, null);
		// Submitting with nothing changed is refused with a toast.
		submit(screen, "个人信息暂无修改");
		((EditText) screen.findViewById(R.id.ed_personal_experience)).setText("2");
		screen.findViewById(R.id.btn_right).performClick();
		idle();
		// Changing only the experience saves it and leaves the city as loaded.
		assertEquals("2", server.accounts.byId("2").get("experience").getAsString());
		assertEquals("上海", server.accounts.byId("2").get("cityName").getAsString());
	}

	@Test
	public void identityVerificationRefusesBadNumberAndMissingPhotos() throws Exception {
		logIn("13800000002");
		IdentityAuthenticationActivity identity = open(IdentityAuthenticationActivity.class, new Intent());
		EditText number = (EditText) identity.findViewById(R.id.ed_indentity_num);
		submit(identity, "请输入身份证号码");
		// A 14-digit number is refused. The 15-digit one below passes and moves on to the photo
		// checks.
		number.setText("31010119900101");
		submit(identity, "请输入正确的身份证号码");
		number.setText("310101900101002");
		submit(identity, "请上传头像");
		photo(identity, R.id.iv_indentity_auth_photo, false);
		submit(identity, "请上传身份证正面照");
		// None of the refused submits changed the account's approval flag.
		assertEquals("0", server.accounts.byId("2").get("personApproveFlag").getAsString());
	}

	@Test
	public void companyVerificationRefusesNoCompanyNoStoreAndNoCard() throws Exception {
		logIn("13800000002");
		CompanyCertificationActivity company = open(CompanyCertificationActivity.class, new Intent());
		submit(company, "请先选择公司");
		// The store picker refuses to open before a company is chosen, so nothing is started.
		company.findViewById(R.id.layout_store).performClick();
		assertEquals("请先选择公司", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(company).getNextStartedActivity());

		company.findViewById(R.id.layout_company).performClick();
		pick(company, next(company), R.id.lv_company, "家和房产");
		// Each missing step is reported in turn: store first, then the business card photo.
		submit(company, "请选择门店");
		company.findViewById(R.id.layout_store).performClick();
		pick(company, next(company), R.id.lv_store, "静安店");
		submit(company, "请提供本人名片正面照片");
		assertEquals("0", server.accounts.byId("2").get("companyApproveFlag").getAsString());
	}

	@Test
	public void personalScreenSaysTheConnectionFailedWhenLoadOrSaveGetsNoAnswer() {
		logIn("13800000002");
		server.route("/agent/getUserInfo.do", request -> {
			throw new IllegalStateException("down");
		});
		PersonalInformationActivity failed = open(PersonalInformationActivity.class, null);
		// Clears the toast from the failed load, so the assertion below can only match a toast
		// raised by the submit.
		ShadowToast.reset();
		submit(failed, "连接失败，请重试");

		server.reset();
		PersonalInformationActivity screen = open(PersonalInformationActivity.class, null);
		// Both update routes fail, so the save fails whether or not it sends a photo.
		server.route("/agent/updateUserInfo.do", request -> {
			throw new IllegalStateException("down");
		});
		server.route("/agent/updateUserImg.do", request -> {
			throw new IllegalStateException("down");
		});
		((EditText) screen.findViewById(R.id.ed_personal_experience)).setText("2");
		submit(screen, "连接失败，请重试");
	}

	@Test
	public void cameraShotsStayInTheAppsOwnFilesAndACancelledShotOpensNoCrop() {
		logIn("13800000002");
		// With external storage mounted, each camera target must lie under the app's own external
		// files directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity[] screens = { open(PersonalInformationActivity.class, null),
				open(IdentityAuthenticationActivity.class, new Intent()), open(CompanyCertificationActivity.class, new Intent()) };
		int[] photos = { R.id.iv_personal_info_photo, R.id.iv_indentity_auth_photo, R.id.iv_business_card };
		for (int i = 0; i < screens.length; i++) {
			screens[i].findViewById(photos[i]).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_picture).performClick();
			Intent asked = shadowOf(screens[i]).getNextStartedActivity();
			String shot = ((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
			assertTrue(shot, shot.startsWith(screens[i].getExternalFilesDir(null).getPath()));
			// A cancelled shot must not open the crop screen.
			shadowOf(screens[i]).receiveResult(asked, Activity.RESULT_CANCELED, null);
			idle();
			assertNull(shadowOf(screens[i]).getNextStartedActivity());
		}
	}

	@Test
	public void cropReturnedInTheResultIsSavedToTheCutFile() throws Exception {
		logIn("13800000002");
		GetImg getImg = new GetImg(open(PersonalInformationActivity.class, null));
		// A crop returned as a bitmap in the result's "data" extra is written out in the
		// background.
		getImg.saveCutImg(new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// get() blocks until the save task ends, returning the saved path, which must be the
		// shared file_cut.
		String saved = getImg.saveImgTask.get();
		assertEquals(GetImg.file_cut.getAbsolutePath(), saved);
		// The 200 by 200 bitmap is saved at its full width.
		assertEquals(200, BitmapFactory.decodeFile(saved).getWidth());
	}
}
