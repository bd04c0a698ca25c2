/*
 * Keeps a static list of the timers scheduled through aySchedule so that cancelAllTimer can cancel
 * all of them at once.
 */
package com.dalrator.sdk.system;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DalratorTimer extends Timer {
	private static List timers = new ArrayList();

	public static synchronized void cancelAllTimer() {
		for (int i = 0; i < timers.size(); i++) {
			((Timer) timers.get(i)).cancel();
		}
		// Clearing drops the cancelled timers, so they are not cancelled twice or kept alive.
		timers.clear();
	}

	public void aySchedule(TimerTask task, long delay, long period) {
		synchronized (DalratorTimer.class) {
			timers.add(this);
		}
		schedule(task, delay, period);
	}
}
