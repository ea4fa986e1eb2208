/*
 * Declares the typed setters a view manager must supply so the matching delegate can apply scroll
 * view props. Each setter takes the target view and a value the delegate has already converted.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface IsingFastScrollViewManagerInterface<T extends View> extends ViewManagerWithGeneratedInterface {
  /**
   * The default value is 0.998.
   */
  public void setDecelerationRate(T view, float value);
  
  public void setDisableIntervalMomentum(T view, boolean value);
  
  /**
   * The delegate passes the Double truncated to int, and 0 when the value is null.
   */
  public void setFadingEdgeLength(T view, int value);
  
  public void setRemoveClippedSubviews(T view, boolean value);
  
  public void setNestedScrollEnabled(T view, boolean value);
  
  /**
   * The delegate substitutes "auto" when the value is null.
   */
  public void setOverScrollMode(T view, String value);
  
  public void setPagingEnabled(T view, boolean value);
  
  public void setScrollEnabled(T view, boolean value);
  
  public void setShowsVerticalScrollIndicator(T view, boolean value);
  
  /**
   * The default value is 0.
   */
  public void setSnapToInterval(T view, float value);
  /**
   * The default value is `start`.
   */
  public void setSnapToAlignment(T view, String value);
  /**
   * The default value is true.
   */
  public void setSnapToStart(T view, boolean value);
  /**
   * The default value is true.
   */
  public void setSnapToEnd(T view, boolean value);
  
  /**
   * The delegate truncates the value to int and passes 0 when it is null.
   */
  public void setScrollEventThrottle(T view, int value);
  
  public void setPersistentScrollbar(T view, boolean value);
  
  /**
   * Can receive null, since the delegate passes the value through without a default.
   */
  public void setSnapToOffsets(T view, ReadableArray value);
  
  public void setSendMomentumEvents(T view, boolean value);
  
  public void setHorizontal(T view, boolean value);
  
  public void setIsInvertedVirtualizedList(T view, boolean value);
}
