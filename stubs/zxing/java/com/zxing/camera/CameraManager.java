// Plain stand-in for the phone's camera under the QR capture screen: the "frame" it shows is the
// picture file frame.png (or frame.jpg) in the app's external files folder "camera"; without one
// the camera sees nothing.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CameraManager {

	private final Context context;

	public CameraManager(Context context) {
		this.context = context;
	}

	/** The folder the stand-in camera's frame is taken from. */
	public File getFrameDir() {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		return new File(base, "camera");
	}

	/** The current frame, or null when the camera sees nothing. */
	public Bitmap takeFrame() {
		for (String name : new String[] { "frame.png", "frame.jpg" }) {
			File f = new File(getFrameDir(), name);
			if (f.isFile()) {
				try {
					byte[] data = Files.readAllBytes(f.toPath());
					Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (b != null) {
						return b;
					}
				} catch (IOException e) {
					// an unreadable frame is no frame
				}
			}
		}
		return null;
	}
}
