package com.rentedex.saas.android.model.gesture.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentedex.saas.android.M1ApplicationContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Saves and checks the gesture pattern of one member. The pattern is kept only as the SHA-1 of
 * its cell sequence, in the preferences file "gesture_lock" under the member's id.
 */
public class LockPatternUtils {

	private static final String	PREFS		= "gesture_lock";
	private static final String	KEY_SUFFIX	= "pattern";

	private final SharedPreferences	prefs;
	private final String			key;

	public LockPatternUtils(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		M1ApplicationContext app = M1ApplicationContext.getInstance();
		key = (app == null ? -1 : app.getUserID()) + KEY_SUFFIX;
	}

	/** Cells as digits row * 3 + column, in drawing order. */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	private static String hash(List<LockPatternView.Cell> pattern) {
		try {
			byte[] bytes = MessageDigest.getInstance("SHA-1").digest(patternToString(pattern).getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		prefs.edit().putString(key, hash(pattern)).commit();
	}

	public boolean savedPatternExists() {
		return prefs.getString(key, null) != null;
	}

	/** True only when a pattern is saved and this one draws the same cells in the same order. */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = prefs.getString(key, null);
		return saved != null && pattern != null && saved.equals(hash(pattern));
	}

	public void clearLock() {
		prefs.edit().remove(key).commit();
	}
}
