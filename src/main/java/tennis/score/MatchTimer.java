/*
 * Keeps elapsed time as accumulated milliseconds plus the live span since the last start. start,
 * pause and reset flip the stopped flag and add or remove one self-reposting Handler ticker.
 */
package tennis.score;

import android.os.Handler;

/**
 * Tracks elapsed match time; while running, the listener is notified every 30 seconds.
 */
public final class MatchTimer {
	
	public interface TimerListener {
		
		void onTick();
	}
	
	public final void setListener(TimerListener listener) {
		this.listener = listener;
	}
	
	public final boolean isStopped() {
		return stopped;
	}
	
	/**
	 * Posting at once gives the listener an immediate tick; after that the ticker reposts itself.
	 */
	public final void start() {
		// A running timer keeps its interval and its one ticker.
		if (!stopped) {
			return;
		}
		startedAt = System.currentTimeMillis();
		stopped = false;
		handler.post(ticker);
	}
	
	/**
	 * Folds the running span into accumulatedMillis; on a timer that is already stopped, the value
	 * stays the same.
	 */
	public final void pause() {
		accumulatedMillis = elapsedMillis();
		stopped = true;
		handler.removeCallbacks(ticker);
	}
	
	public final void reset() {
		accumulatedMillis = 0;
		stopped = true;
		handler.removeCallbacks(ticker);
	}
	
	
	public final long elapsedMillis() {
		return stopped
			? accumulatedMillis
			: accumulatedMillis + System.currentTimeMillis() - startedAt;
	}
	
	/**
	 * Seconds are dropped: 3,725,000 ms is 62 minutes and gives "1:02".
	 */
	public final String formatElapsed() {
		final long totalSeconds = elapsedMillis() / 1000;
		final long totalMinutes = totalSeconds / 60;
		final int hours = (int) (totalMinutes / 60);
		final int minutes = (int) (totalMinutes % 60);
		return String.format("%01d:%02d", hours, minutes);
	}
	
	public MatchTimer(long accumulatedMillis) {
		this.accumulatedMillis = accumulatedMillis;
		this.handler = new Handler();
	}
	
	private final Runnable ticker = new Runnable() {

		public final void run() {
			if (listener != null) {
				listener.onTick();
			}
			// Reposting keeps the ticks coming until pause or reset removes the callback.
			handler.postDelayed(this, 30000 /* millis */);
		}
		
	};
	private final Handler handler;
	private TimerListener listener;
	private long startedAt;
	private long accumulatedMillis;
	private boolean stopped = true;
}
