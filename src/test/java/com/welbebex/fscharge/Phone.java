package com.welbebex.fscharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The README's start command: Robolectric is the phone. Starts the backend stand-in on 127.0.0.1, launches the
 * manifest's launcher (MainActivity) against it, opens the current tab's screen (the part the phone's
 * LocalActivityManager plays, which Robolectric leaves out) and prints what the screen shows.
 */
public class Phone extends BackendTest {
	@Test
	public void start() {
		System.out.println("backend stand-in at " + backend.url());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.welbebex.fscharge");
		MainActivity a = launch(MainActivity.class, main);
		ShadowTabHost tabs = shadowOf(a.getTabHost());
		// tag5 is the fifth and last tab, so once it exists every spec is there and the current
		// tag can be read.
		waitFor(() -> tabs.getSpecByTag("tag5") != null);
		String tag = a.getTabHost().getCurrentTabTag();
		Intent content = shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
		Activity tab = launch(activityClass(content), content);
		settle();
		System.out.println("== " + a.getClass().getSimpleName() + ", current tab " + tag + ": "
				+ tab.getClass().getName());
		print(tab, tab.getWindow().getDecorView(), "");
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing()) {
				System.out.println("== dialog over it:");
				print(tab, d.getWindow().getDecorView(), "");
			}
		System.out.println("== toast: " + toast());
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> activityClass(Intent content) {
		try {
			return (Class<Activity>) Class.forName(content.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives the screen's own threads a moment to answer. */
	private void settle() {
		// The condition turns true only 1500 ms from now, so waitFor keeps polling for at least
		// that long.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static void print(Activity a, View v, String indent) {
		// A hidden view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Only the app's own ids (package byte 0x7f) get a name; framework ids and View.NO_ID (-1)
		// stay unnamed.
		String line = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? a.getResources().getResourceEntryName(v.getId())
				: null;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			line = (line == null ? "" : line + ": ") + ((TextView) v).getText();
		if (line != null)
			System.out.println(indent + line);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(a, ((ViewGroup) v).getChildAt(i), line != null ? indent + "  " : indent);
	}
}
