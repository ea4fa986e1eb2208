/*
 * Declares the two setters the player video delegate calls with already converted prop values.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface RNTPlayerVideoViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  public void setPlayerInstance(T view, int value);
  public void setIsBoundToPlayer(T view, boolean value);
}
