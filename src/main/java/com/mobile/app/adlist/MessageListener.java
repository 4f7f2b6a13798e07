/*
 * Callback that receives the strings sent through MessageDispatcher.notifyListeners.
 */
package com.mobile.app.adlist;

public interface MessageListener{    
    void onMessage(String message);    
}
