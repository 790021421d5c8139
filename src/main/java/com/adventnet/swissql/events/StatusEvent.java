/*
 * Carries a status notification: the standard event source plus an arbitrary payload object and an
 * integer code, both fixed at construction and read through getters.
 */
package com.adventnet.swissql.events;

import java.util.EventObject;

public class StatusEvent extends EventObject {

	private Object payload;
	private int code;

	public StatusEvent(Object source, Object payload, int code) {
		// A null source makes the EventObject constructor throw IllegalArgumentException.
		super(source);
		this.payload = payload;
		this.code = code;
	}

	public Object getPayload() {
		return payload;
	}

	public int getCode() {
		return code;
	}

}
