/*
 * Wraps one recorded DOM Event; toString reports its type, target and current node, and throws
 * NullPointerException if the wrapped event is null.
 */
package com.bravoria.blackwidow.test;

import org.w3c.dom.events.Event;

/**
 *  ScriptAction class wraps a recorded DOM event.
 */
public class ScriptAction {

	private Event event;

	public ScriptAction(Event event) {
		this.event = event;
	}

	public Event getEvent() {
		return event;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(" Type: " + event.getType());
		buffer.append(" Target: " + event.getTarget());
		buffer.append(" CurrentNode: " + event.getCurrentNode());
		return buffer.toString();
	}
}
