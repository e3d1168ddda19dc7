package cn.oa.android.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waiting for results that background requests deliver on the main looper. */
public final class Wait {
	private static final int ROUNDS = 1000;
	private static final long PAUSE_MS = 10;
	/**
	 * Main-looper tasks run in one round at most: a list's smooth scroll that finds no new row to show posts itself
	 * every frame for ever, and each frame is due at once, so an unbounded idle() would never return.
	 */
	private static final int TASKS = 10000;

	private Wait() {
	}

	/** Runs the main looper's due tasks and pauses briefly until the condition holds; fails the test after about 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < ROUNDS; i++) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			for (int task = 0; task < TASKS && !looper.isIdle(); task++) {
				looper.runOneTask();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(PAUSE_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		fail("waited in vain for the condition");
	}
}
