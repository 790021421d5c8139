/*
 * Declares callbacks that an event source can fire: status events, counts, indexes, flags, values,
 * progress percentages, and begin, end, reset and done markers.
 */
package com.adventnet.swissql.events;

import java.util.EventListener;

public interface EventListener2 extends EventListener {

	public void onStatus(StatusEvent event);

	public void onCount(int count);
	
	public void onBegin();

	public void onEnd();

	public void onReset();

	public void onIndex(int index);

	public void onFlag(boolean flag);

	public void onValue(Object val);

	public void onDone();
	
	public void onProgress(int percentage);
}
