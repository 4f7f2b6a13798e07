/*
 * Keeps a list of MessageListener objects and passes each string to all of them in the order they
 * were added.
 */
package com.mobile.app.adlist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageDispatcher {
	/**
	 * Duplicates are allowed, so a listener added twice is notified twice, and removeListener
	 * drops only its first copy.
	 */
	private List listeners = new ArrayList();
	
	public void addListener(MessageListener listener){
		listeners.add(listener);
	}

	public void removeListener(MessageListener listener){
		listeners.remove(listener);
	}

	public void notifyListeners(String message){
		for(Iterator iter = listeners.iterator(); iter.hasNext();){
			MessageListener listener = (MessageListener)iter.next();
			listener.onMessage(message);
		}
	}
}
