/*
 * Discards all text passed to either MessageSink method, since both bodies are empty.
 */
package com.adventnet.swissql.events;

public class NullMessageSink implements MessageSink {

	public void writeLine(String msg) {

	}

	public void write(String msg) {

	}
}
