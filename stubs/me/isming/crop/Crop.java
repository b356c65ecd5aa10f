// Stand-in for android-crop (me.isming.crop.Crop): new Crop(source).output(dest).withWidth(w).start(activity)
// opens CropImageActivity for result with REQUEST_CROP (6709).
package me.isming.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Crop {
	public static final int REQUEST_CROP = 6709;

	private final Intent cropIntent = new Intent();

	public Crop(Uri source) {
		cropIntent.setData(source);
	}

	public Crop output(Uri output) {
		cropIntent.putExtra(CropImageActivity.EXTRA_OUTPUT, output);
		return this;
	}

	public Crop withWidth(int width) {
		cropIntent.putExtra(CropImageActivity.EXTRA_WIDTH, width);
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}
}
