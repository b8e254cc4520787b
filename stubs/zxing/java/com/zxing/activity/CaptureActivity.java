// Stand-in for the QR capture library's scan screen: takes a frame from the camera (com.zxing.camera.CameraManager, a plain
// stand-in for the device camera), decodes it with zxing core and returns the text as the
// result extra "result" (RESULT_OK). Until a code is found it shows a hint and a retry button.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;

import java.util.HashMap;
import java.util.Map;

public class CaptureActivity extends Activity {

	public static final String RESULT = "result";

	private CameraManager cameraManager;
	private TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraManager = new CameraManager(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		tvHint = new TextView(this);
		tvHint.setGravity(Gravity.CENTER);
		root.addView(tvHint);
		Button retry = new Button(this);
		retry.setText("重新扫描");
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
		root.addView(retry);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		scan();
	}

	private void scan() {
		String text = decode(cameraManager.takeFrame());
		if (text == null) {
			tvHint.setText("将二维码放入取景框内，即可自动扫描");
			return;
		}
		Intent data = new Intent();
		data.putExtra(RESULT, text);
		setResult(RESULT_OK, data);
		finish();
	}

	/** The text of the QR or bar code in the picture, or null when it has none. */
	public static String decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new MultiFormatReader().decode(bitmap, hints);
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
