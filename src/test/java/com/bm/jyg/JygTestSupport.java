package com.bm.jyg;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jyg.app.App;
import com.bm.jyg.entity.User;
import com.bm.jyg.stub.Accounts;
import com.bm.jyg.stub.StubServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the stand-in server before the app's classes load, resets its data before each test,
 * and runs the app's requests in step with the test: each request is made at once, and its
 * answer reaches the app when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JygTestSupport {
	protected static final StubServer server = StubServer.start();

	@Before
	public void resetServer() {
		server.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Lets the answers of the requests made so far reach the app, and what they start run. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a screen as the system would for the intent, and lets its first requests answer. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Hands what a finished screen set as its result to the screen that started it for a result. */
	protected static void deliverResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	/** Logs the seeded user with this phone number in, as LoginActivity does on success. */
	protected static User logIn(String phone) {
		User user = new Gson().fromJson(Accounts.view(server.accounts.byPhone(phone)), User.class);
		App.getInstance().setUser(user);
		App.getInstance().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
				.commit();
		return user;
	}

	/** The query string the app last sent to a path of the stand-in's API. */
	protected static String query(String path) {
		return server.queries.get(StubServer.APP + path);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The message of the alert dialog shown last. */
	protected static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
	}

	/** Gives the phone one contact, id 1, with one number, for the contacts picker to answer with. */
	protected static void contact(String name, String number) {
		Contacts.name = name;
		Contacts.number = number;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** The phone's contacts (see contact). */
	public static class Contacts extends ContentProvider {
		static String name;
		static String number;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE });
				phones.addRow(new Object[] { 1, number, 2 });
				return phones;
			}
			MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			contacts.addRow(new Object[] { 1, name, 1 });
			return contacts;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
