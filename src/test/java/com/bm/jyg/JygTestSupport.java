package com.bm.jyg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bm.jyg.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
