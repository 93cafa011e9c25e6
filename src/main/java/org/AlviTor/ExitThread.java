/*
 * Background thread that releases the activity's wake lock and then finishes the activity, in that
 * order.
 */
package org.AlviTor;

final class ExitThread extends Thread {
	final YSwifi activity;

	ExitThread(YSwifi yswifi) {
		this.activity = yswifi;
	}

	/**
	 * Lets the screen sleep again and ends the activity.
	 */
	@Override
	public final void run() {
		this.activity.wakeLock.release();
		this.activity.finish();
	}
}
