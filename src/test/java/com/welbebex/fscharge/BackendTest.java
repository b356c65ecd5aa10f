package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import cposbackend.CposBackend;

/** Each test gets a fresh backend stand-in on a free loopback port, and the app's globals as at a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	protected CposBackend backend;

	@Before
	public void startBackend() {
		// Port 0 lets the backend take any free port, so test classes run side by side never
		// collide; url() reports the port taken.
		backend = CposBackend.start(0);
		androidId("6f2a9c41d08e7b35");// the phone's own id (Robolectric's phone has none)
		WebServiceUtil.HTTP_BASE = backend.url();
		WebServiceUtil.COS_URL = backend.url() + "cos/";
		// These are static fields that outlive a test in the same JVM. Clearing them makes every
		// test start logged out, with no cached account, city, location or lists, whatever the
		// last test left behind.
		WebServiceUtil.phone = null;
		WebServiceUtil.token = null;
		WebServiceUtil.id = null;
		WebServiceUtil.consume = null;
		WebServiceUtil.city = null;
		WebServiceUtil.isUpdate = true;
		WebServiceUtil.isUpdateCity = 0;
		WebServiceUtil.locationCity = null;
		WebServiceUtil.lat = 0;
		WebServiceUtil.lng = 0;
		WebServiceUtil.invoiceIsRefresh = false;
		WebServiceUtil.adboard = null;
		WebServiceUtil.bannersList = null;
		WebServiceUtil.newsList = null;
	}

	@After
	public void stopBackend() {
		// Subclasses that swap in their own backend must store it in this field, or the
		// replacement's port and threads stay open.
		backend.stop();
	}

	protected void androidId(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Lets the main looper run the answers of the app's background threads until cond holds. */
	protected void waitFor(BooleanSupplier cond) {
		// The deadline is wall-clock time because the app's background threads run in real time;
		// looper time alone would not let them answer.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Posted main-thread work, such as results handed back by background threads, runs
			// before cond is checked, so cond sees its effect.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that `from` started last, checking that it is `type`. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each call sees a different started
		// screen, or null.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		return launch(type, started);
	}

	/** Starts the app from MainActivity and opens tab `index` (0 Home, 1 QR code, 2 My, 3 Bbs, 4 Find) from its tab spec. */
	protected Activity openTab(int index) {
		MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		// Tags run from "tag1" to "tag5". Waiting for the last one means every spec exists. Tab
		// index n maps to "tag" + (n + 1), so index 1 gives "tag2".
		waitFor(() -> tabs.getSpecByTag("tag5") != null);
		Intent content = shadowOf(tabs.getSpecByTag("tag" + (index + 1))).getContentAsIntent();
		try {
			return launch(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/**
	 * Registers phone/pwd with the SMS code the backend sent and logs in on this phone, keeping phone and token where
	 * LoginActivity keeps them (MainActivity reads them at start), as the app's own calls do.
	 */
	protected void signIn(String phone, String pwd) throws Exception {
		CposWebService ws = new CposWebService();
		ws.sendSms(phone, "0");
		// lastSms only has a code after sendSms, so these two calls must stay in this order.
		ws.registerApp(phone, pwd, backend.lastSms(phone));
		WebServiceUtil.phone = phone;
		WebServiceUtil.token = ws.loginApp(phone, pwd, CommonUtil.getDeviceId(RuntimeEnvironment.getApplication()),
				"5.1.4", "xg").getToken();
		// commit() writes synchronously, so a screen launched next reads the saved phone and
		// token.
		RuntimeEnvironment.getApplication().getSharedPreferences("cpos", 0).edit().putString("phone", phone)
				.putString("token", WebServiceUtil.token).commit();
	}
}
