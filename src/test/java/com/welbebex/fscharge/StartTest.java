/*
 * Drives the app's start through its launcher intent: checks that the package's launcher resolves
 * to MainActivity, launches it, waits until a tab tagged tag5 exists, then checks that the static
 * banner and news lists in WebServiceUtil are filled and that tabs tag1 to tag5 carry content
 * intents for the five screens listed, in that order, with tag1 current.
 */
package com.welbebex.fscharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TabHost;

import com.welbebex.fscharge.bbs.BbsActivity;
import com.welbebex.fscharge.charge.QRCodeActivity;
import com.welbebex.fscharge.home.HomeActivity;
import com.welbebex.fscharge.my.FindActivity;
import com.welbebex.fscharge.my.MyActivity;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

public class StartTest extends BackendTest {
	@Test
	public void launcherShowsFiveTabsWithHomeDataFromTheBackend() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.welbebex.fscharge");
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
		MainActivity a = launch(MainActivity.class, main);
		ShadowTabHost tabs = shadowOf(a.getTabHost());
		waitFor(() -> tabs.getSpecByTag("tag5") != null);
		assertFalse(WebServiceUtil.bannersList.isEmpty());
		assertFalse(WebServiceUtil.newsList.isEmpty());
		Class<?>[] screens = { HomeActivity.class, QRCodeActivity.class, MyActivity.class, BbsActivity.class,
				FindActivity.class };
		for (int i = 0; i < 5; i++) {
			// Tags count from one, so i = 0 reads tag1, which must name HomeActivity, and i = 4
			// reads tag5.
			TabHost.TabSpec spec = tabs.getSpecByTag("tag" + (i + 1));
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("tag1", a.getTabHost().getCurrentTabTag());
	}
}
