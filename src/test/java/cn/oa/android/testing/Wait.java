package cn.oa.android.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waiting for results that background requests deliver on the main looper. */
public final class Wait {
	private static final int ROUNDS = 1000;
	private static final long PAUSE_MS = 10;

	private Wait() {
	}

	/** Idles the main looper and pauses briefly until the condition holds; fails the test after about 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < ROUNDS; i++) {
			shadowOf(Looper.getMainLooper()).idle();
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
