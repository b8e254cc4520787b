package com.rentedex.saas.android.model.signa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.rentedex.m1.utils.file.FilePathUtils;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The hand-signing surface. Strokes drawn with a finger are kept as paths; {@link #confirm()}
 * writes them as a transparent PNG (cut to the strokes) into the application folder and hands
 * its path on, {@link #cancle()} hands on nothing. A hand signature carries no seal name, so the
 * name given on is empty.
 */
public class DrawSignView {

	/**
	 * Receives the result of a signing.
	 */
	public interface IReturnDate {
		/** path: the PNG of the strokes ("" when nothing was drawn); signName: the seal's name. */
		void selectDate(String path, String signName);

		void selectCancle();
	}

	private static final String TAG = "DrawSignView";
	private static final int C_iMargin = 8;

	private final BaseActivity activity;
	private final SignSurface surface;
	private IReturnDate returnDate;

	public DrawSignView(LayoutInflater inflater, int width, int height, BaseActivity activity) {
		this.activity = activity;
		this.surface = new SignSurface(inflater.getContext());
	}

	public View getView() {
		return surface;
	}

	public void setReturn(IReturnDate returnDate) {
		this.returnDate = returnDate;
	}

	public void cancle() {
		surface.clear();
		if (returnDate != null) {
			returnDate.selectCancle();
		}
	}

	public void confirm() {
		String path = "";
		if (!surface.isEmpty()) {
			try {
				path = save(surface.toBitmap());
			} catch (IOException e) {
				LogM.e(TAG, "save signature failed: " + e.getMessage());
				return;
			}
		}
		surface.clear();
		if (returnDate != null) {
			returnDate.selectDate(path, "");
		}
	}

	private String save(Bitmap bitmap) throws IOException {
		File dir = new File(FilePathUtils.getApplicationFolder(), "sign");
		if (!dir.exists() && !dir.mkdirs()) {
			dir = activity.getFilesDir();
		}
		File file = new File(dir, "sign_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}

	/** The view the finger draws on. */
	private static class SignSurface extends View {
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignSurface(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(6f);
		}

		boolean isEmpty() {
			return path.isEmpty();
		}

		void clear() {
			path.reset();
			invalidate();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				path.lineTo(x + 0.1f, y + 0.1f);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;
			default:
				break;
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawPath(path, paint);
		}

		/** The strokes on a transparent picture just big enough for them. */
		Bitmap toBitmap() {
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			float pad = paint.getStrokeWidth() + C_iMargin;
			int left = (int) Math.max(0, bounds.left - pad);
			int top = (int) Math.max(0, bounds.top - pad);
			int w = Math.max(1, (int) Math.ceil(bounds.right + pad) - left);
			int h = Math.max(1, (int) Math.ceil(bounds.bottom + pad) - top);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.translate(-left, -top);
			canvas.drawPath(path, paint);
			return bitmap;
		}
	}
}
