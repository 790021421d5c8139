/*
 * Implements every EventListener2 callback with an empty body, so it can serve where a listener is
 * required but no reaction is wanted, or be subclassed to override only the callbacks of interest.
 */
package com.adventnet.swissql.events;

public class NoOpListener implements EventListener2 {

	public void onStatus(StatusEvent event) {
	
	}
	public void onCount(int count) {
	
	}
	public void onBegin() {
	
	}
	public void onEnd() {
	
	}
	public void onReset() {
	
	}
	public void onIndex(int index) {
	
	}
	
	public void onFlag(boolean flag) {
	
	}
	public void onValue(Object val) {
	
	}

	public void onDone() {
	
	}
	
	public void onProgress(int percentage) {
		
	}
}
