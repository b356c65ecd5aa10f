// Stand-in for android-crop's screen (me.isming.crop.CropImageActivity): there is no one to draw a crop
// frame, so the whole image is kept: the source image (the start Intent's data Uri) is copied to the output
// Uri and the screen returns at once RESULT_OK with the output Uri as data, under "output", and its file
// path under "imagePath" (what the callers read). The width asked for is not applied (the image is copied
// as it is). When the source cannot be read or the output cannot be written it returns RESULT_CANCELED.
package me.isming.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
	static final String EXTRA_OUTPUT = "output";
	static final String EXTRA_WIDTH = "max_x";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri source = getIntent().getData();
		Uri output = getIntent().getParcelableExtra(EXTRA_OUTPUT);
		try (InputStream in = "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
				: getContentResolver().openInputStream(source);
				OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
						: getContentResolver().openOutputStream(output)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			Intent result = new Intent().setData(output).putExtra(EXTRA_OUTPUT, output);
			if ("file".equals(output.getScheme())) {
				result.putExtra("imagePath", output.getPath());
			}
			setResult(RESULT_OK, result);
		} catch (IOException | RuntimeException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
