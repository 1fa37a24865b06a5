/*
 * Tests the service and HTTP helper layer directly, without any screen: login through UserService,
 * query and multipart fields reaching the server, and a refused connection. Requests run as async
 * tasks, and `idle()` lets them finish and run their callbacks before asserting. The login helper
 * writes each result into the shared `outcome` slot, so every call overwrites the previous one.
 */
package com.bm.jyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.bm.jyg.entity.User;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.http.HttpStringResult;
import com.bm.jyg.res.CommonResult;
import com.bm.jyg.service.ServiceCallback;
import com.bm.jyg.service.UserService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class UserServiceTest extends JygTestSupport {
	/**
	 * A one-element array lets the anonymous callbacks write a result the test can read; it holds
	 * text from whichever callback ran last.
	 */
	private final String[] outcome = new String[1];

	private void login(String phone, String password) {
		HashMap<String, String> entity = new HashMap<String, String>();
		entity.put("mobileNumber", phone);
		entity.put("password", password);
		UserService.getInstance().login(entity, new ServiceCallback<CommonResult<User>>() {
			@Override
			public void done(int what, CommonResult<User> obj) {
				outcome[0] = "done " + obj.data.userName + " " + obj.data.mobileNumber;
			}

			@Override
			public void error(String msg) {
				outcome[0] = "error " + msg;
			}
		});
		// Runs the async login and its callback before returning, so outcome is set when login()
		// returns.
		idle();
	}

	@Test
	public void loginGivesTheUserForTheRightPasswordAndTheServersMessageForAWrongOne() {
		login("13800000001", "123456");
		assertEquals("done 王经纪 13800000001", outcome[0]);
		login("13800000001", "wrong");
		assertEquals("error 密码错误", outcome[0]);
	}

	@Test
	public void queryAndMultipartFieldsReachTheServer() throws Exception {
		// The echo route answers with the name parameter, a bar, and, when a file was sent, the
		// file's name and UTF-8 content.
		server.route("/echo.do", request -> request.params.get("name") + "|"
				+ (request.files.isEmpty() ? "" : request.files.get("photo").fileName + ":"
						+ new String(request.files.get("photo").bytes, "UTF-8")));
		final String[] answers = new String[2];
		HashMap<String, String> params = new HashMap<String, String>();
		// The space and ampersand must survive both query encoding and form encoding to arrive
		// unchanged.
		params.put("name", "张 三&");
		HttpHelper.asyncGet(server.url("/talenteam/app/echo.do"), params, new HttpHelper.HttpHandler() {
			public void handleResponse(HttpResult result) {
				answers[0] = result.result;
			}
		});
		File file = File.createTempFile("photo", ".png");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("图片".getBytes("UTF-8"));
		out.close();
		HashMap<String, File> files = new HashMap<String, File>();
		files.put("photo", file);
		HttpHelper.asyncFormPost(server.url("/talenteam/app/echo.do"), params, files, new HttpHelper.HttpStringHandler() {
			public void handleResponse(HttpStringResult result) {
				answers[1] = result.result;
			}
		});
		idle();
		// The answer is a JSON string, hence the Gson decode. The GET sends no file, so nothing
		// follows the bar.
		assertEquals("张 三&|", new Gson().fromJson(answers[0], String.class));
		assertEquals("张 三&|" + file.getName() + ":图片", new Gson().fromJson(answers[1], String.class));
	}

	@Test
	public void aRefusedConnectionGivesAnEmptyResultOnTheMainThread() throws Exception {
		// Runs async tasks on a real background thread, so the connection attempt happens off the
		// main thread and the check below can tell where the callback ran.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		final Object[] seen = new Object[2];
		HttpHelper.asyncGet("http://127.0.0.1:1/refused", null, new HttpHelper.HttpHandler() {
			public void handleResponse(HttpResult result) {
				seen[0] = Looper.myLooper();
				seen[1] = result;
			}
		});
		// Polls up to 500 times at 10 ms, idling so the result posted back to the main looper gets
		// delivered.
		for (int i = 0; i < 500 && seen[1] == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertSame(Looper.getMainLooper(), seen[0]);
		// A failed connection still calls the handler, with a null result.
		assertNull(((HttpResult) seen[1]).result);
	}
}
