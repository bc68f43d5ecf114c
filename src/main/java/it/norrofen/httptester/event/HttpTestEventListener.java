/*
 * Callbacks for HttpTestEvent, one for a test starting and one for it ending.
 */
package it.norrofen.httptester.event;

import java.util.EventListener;

public interface HttpTestEventListener extends EventListener {

	public void testStarting(HttpTestEvent event);
	
	public void testEnding(HttpTestEvent event);
}
