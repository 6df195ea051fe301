/*
 * Stand-in for the Countly analytics client (not served here): it keeps the event counts and the
 * number of started screens in memory instead of sending them.
 */
package ly.count.android.api;

import java.util.HashMap;
import java.util.Map;

public class Countly {

	private static final Countly sInstance = new Countly();

	private final Map<String, Integer> mEvents = new HashMap<String, Integer>();
	private int mActivities;

	public static Countly sharedInstance() {
		return sInstance;
	}

	public synchronized void onStart() {
		mActivities++;
	}

	public synchronized void onStop() {
		mActivities--;
	}

	public synchronized void recordEvent(String key, int count) {
		Integer previous = mEvents.get(key);
		mEvents.put(key, (previous == null ? 0 : previous) + count);
	}
}
