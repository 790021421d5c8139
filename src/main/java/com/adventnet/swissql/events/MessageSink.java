/*
 * Receives text output, either as a whole line or as a fragment.
 */
package com.adventnet.swissql.events;

public interface MessageSink {

	public void writeLine(String msg);

	public void write(String msg);
}
