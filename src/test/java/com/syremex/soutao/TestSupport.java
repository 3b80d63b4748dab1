package com.syremex.soutao;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import android.os.Looper;
import android.os.SystemClock;

import com.syremex.soutao.shopserver.ShopServer;

/**
 * What the tests share: the shop server replacement, and running the paused main looper while
 * the app's own threads (requests, timers) answer.
 */
public class TestSupport {

	/**
	 * The app's threads pause with SystemClock.sleep, which a phone really sleeps; Robolectric's
	 * only moves its clock, so those threads would flood the main looper. Registered for every
	 * test in robolectric.properties.
	 */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the sleeping thread's own code can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void startServer() {
		ShopServer.start();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Uses the wall clock because the paused SystemClock only moves when a test advances it.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs whatever the app's threads have posted to the main looper so far.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** Runs the main looper for the given time, letting the app's threads answer. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		// Runs what was posted during the last sleep before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
