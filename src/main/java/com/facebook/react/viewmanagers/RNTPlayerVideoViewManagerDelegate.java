/*
 * Maps the playerInstance and isBoundToPlayer props onto typed setters of the player video view
 * manager. It falls back to the base delegate for every other name.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class RNTPlayerVideoViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & RNTPlayerVideoViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public RNTPlayerVideoViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, Object value) {
    switch (propName) {
      // The number arrives as a Double and is truncated to int; null becomes 0.
      case "playerInstance": mViewManager.setPlayerInstance(view, value == null ? 0 : ((Double) value).intValue()); break;
      case "isBoundToPlayer": mViewManager.setIsBoundToPlayer(view, value == null ? false : (boolean) value); break;
      default:
        super.setProperty(view, propName, value);
    }
  }
}
