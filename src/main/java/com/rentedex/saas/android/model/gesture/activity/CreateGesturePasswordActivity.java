/*
 * Runs a two-step pattern entry on a LockPatternView. The listener checks each finished drawing
 * against the minimum length, keeps the first valid one and compares the second against it. A
 * match is stored through the application's LockPatternUtils and ends the screen. Any other
 * outcome leaves the drawing visible for a second, then clears it with a posted runnable that a
 * new stroke cancels.
 */
package com.rentedex.saas.android.model.gesture.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.gesture.App;
import com.rentedex.saas.android.model.gesture.view.LockPatternView;
import com.rentedex.saas.android.model.gesture.view.LockPatternView.Cell;
import com.rentedex.saas.android.model.gesture.view.LockPatternView.DisplayMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码：the pattern is drawn twice (at least 4 cells); when both match it is saved for the
 * member and the screen closes with RESULT_OK. Back closes it with RESULT_CANCELED.
 */
public class CreateGesturePasswordActivity extends BaseActivity {

	/**
	 * Request code used by startActionForResult; callers match it in onActivityResult.
	 */
	public static final int	C_CREATE_REQUEST_CODE	= 100;
	private static final int	C_MIN_CELLS			= 4;
	private static final long	C_CLEAR_DELAY		= 1000L;

	private LockPatternView	mLockPatternView;
	private TextView		mHeadTextView;
	/** The first drawing, until it is confirmed. */
	private List<Cell>		mChosenPattern;

	/**
	 * Posted on the view after each outcome that does not finish the screen; onPatternStart and
	 * onPatternCleared remove it, so a pending clear cannot wipe a drawing already in progress.
	 */
	private final Runnable	mClearPatternRunnable	= new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesturepassword_create);
		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setGestureMode(1);
		mLockPatternView.setOnPatternListener(mPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mHeadTextView.setText(R.string.gesture_record_password);
	}

	private final LockPatternView.OnPatternListener	mPatternListener	= new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<Cell> pattern) {
			// A drawing of 3 cells is marked wrong and never kept, on either step; mChosenPattern
			// is left as it was, so a short second drawing does not undo the first.
			if (pattern.size() < C_MIN_CELLS) {
				mLockPatternView.setDisplayMode(DisplayMode.Wrong);
				showTip(getString(R.string.gesture_input_length_less), true);
			} else if (mChosenPattern == null) {
				// A copy is stored, so later changes to the list the view passed in cannot alter
				// the kept first drawing.
				mChosenPattern = new ArrayList<Cell>(pattern);
				showTip(getString(R.string.gesture_confirm_password), false);
			} else if (mChosenPattern.equals(pattern)) {
				App.getInstance_2().getLockPatternUtils().saveLockPattern(pattern);
				Toast.makeText(CreateGesturePasswordActivity.this, R.string.gesture_create_success, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				// Returning skips the delayed clear, since the screen is closing.
				return;
			} else {
				// A mismatch drops the first drawing, so the next valid drawing starts step one
				// again.
				mChosenPattern = null;
				mLockPatternView.setDisplayMode(DisplayMode.Wrong);
				showTip(getString(R.string.gesture_confirm_mismatch), true);
			}
			mLockPatternView.postDelayed(mClearPatternRunnable, C_CLEAR_DELAY);
		}
	};

	private void showTip(String tip, boolean isError) {
		mHeadTextView.setText(tip);
		mHeadTextView.setTextColor(isError ? Color.RED : Color.BLACK);
	}

	public static void startActionForResult(Activity activity) {
		Intent intent = new Intent(activity, CreateGesturePasswordActivity.class);
		activity.startActivityForResult(intent, C_CREATE_REQUEST_CODE);
	}
}
