/*
 * Declares a single no-argument callback that implementers supply to receive a change
 * notification.
 */
package com.garteza.zsezzjbrm7.input;

public interface GameKeyListener {
  public abstract void onGameKeyChanged();
}
