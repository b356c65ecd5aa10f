// Stand-in for multi-image-selector (me.nereo.multi_image_selector.MultiImageSelectorActivity): there is no
// gallery or camera here, so the images "picked" are the paths handed in the start Intent under
// EXTRA_RESULT ("select_result", an ArrayList<String>), e.g. added by a test to the Intent the app started.
// Like the real screen it starts with the images in EXTRA_DEFAULT_SELECTED_LIST ("default_list") already
// picked, takes at most EXTRA_SELECT_COUNT ("max_select_count", default 9) images in MODE_MULTI and one in
// MODE_SINGLE (EXTRA_SELECT_MODE "select_count_mode"), skips paths that are not files, and returns them
// at once as RESULT_OK with the list under EXTRA_RESULT; with nothing picked it returns RESULT_CANCELED.
// EXTRA_SHOW_CAMERA ("show_camera") has no camera to show.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_RESULT = "select_result";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int max = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE ? 1
				: intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		ArrayList<String> picked = new ArrayList<String>();
		pick(picked, intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST), max);
		pick(picked, intent.getStringArrayListExtra(EXTRA_RESULT), max);
		if (picked.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, picked));
		}
		finish();
	}

	private static void pick(ArrayList<String> picked, ArrayList<String> paths, int max) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (picked.size() < max && path != null && new File(path).isFile() && !picked.contains(path)) {
				picked.add(path);
			}
		}
	}
}
