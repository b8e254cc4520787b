/*
 * Robolectric tests of LockPatternUtils on the application context: a pattern saved as a list of
 * cells must match a drawn list cell for cell and in order, a fresh instance on the same context
 * still matches it, and clearLock removes it.
 */
package com.rentedex.saas.android.model.gesture.view;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gesture check: the same cells in the same order, and nothing once the lock is cleared. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternUtilsTest {

	private static List<LockPatternView.Cell> cells(int... indexes) {
		LockPatternView.Cell[] out = new LockPatternView.Cell[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			// Indexes run row by row over three columns, so 5 becomes row 1, column 2 and 8
			// becomes row 2, column 2.
			out[i] = LockPatternView.Cell.of(indexes[i] / 3, indexes[i] % 3);
		}
		return Arrays.asList(out);
	}

	@Test
	public void onlyTheSavedPatternInItsOrderUnlocks() {
		Context context = RuntimeEnvironment.getApplication();
		LockPatternUtils utils = new LockPatternUtils(context);
		utils.saveLockPattern(cells(0, 1, 2, 5, 8));
		assertTrue(utils.checkPattern(cells(0, 1, 2, 5, 8)));
		// The same five cells reversed fail, so order counts, and a four-cell prefix fails too.
		assertFalse(utils.checkPattern(cells(8, 5, 2, 1, 0)));
		assertFalse(utils.checkPattern(cells(0, 1, 2, 5)));
		// A new instance still matches, so the pattern outlives the instance that saved it.
		assertTrue(new LockPatternUtils(context).checkPattern(cells(0, 1, 2, 5, 8)));
	}

	@Test
	public void aClearedLockNeitherExistsNorUnlocks() {
		LockPatternUtils utils = new LockPatternUtils(RuntimeEnvironment.getApplication());
		utils.saveLockPattern(cells(6, 3, 0, 1));
		assertTrue(utils.savedPatternExists());
		utils.clearLock();
		assertFalse(utils.savedPatternExists());
		// The pattern that matched before clearLock no longer matches after it.
		assertFalse(utils.checkPattern(cells(6, 3, 0, 1)));
	}
}
