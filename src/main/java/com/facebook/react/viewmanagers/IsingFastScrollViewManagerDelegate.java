/*
 * Applies React Native prop updates to a scroll view through typed setters on the view manager,
 * using a default when a value is null. setProperty matches the prop name and converts the value:
 * numbers arrive as Double and are narrowed to float or int. It then calls the matching setter on
 * mViewManager; unmatched names go to the base delegate. The view manager type must extend
 * BaseViewManager and also implement IsingFastScrollViewManagerInterface, which is what lets these
 * setter calls compile.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class IsingFastScrollViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & IsingFastScrollViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public IsingFastScrollViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void setProperty(T view, String propName, Object value) {
    switch (propName) {
      // A null value becomes 0.998f. Any other value must be a Double, or the cast throws
      // ClassCastException.
      case "decelerationRate": mViewManager.setDecelerationRate(view, value == null ? 0.998f : ((Double) value).floatValue()); break;
      case "disableIntervalMomentum": mViewManager.setDisableIntervalMomentum(view, value == null ? false : (boolean) value); break;
      case "snapToAlignment": mViewManager.setSnapToAlignment(view, value == null ? "start" : (String) value); break;
      case "snapToInterval": mViewManager.setSnapToInterval(view, value == null ? 0.f : ((Double) value).floatValue()); break;
      // No default here, so a null value reaches the setter unchanged.
      case "snapToOffsets": mViewManager.setSnapToOffsets(view, (ReadableArray) value); break;
      case "snapToStart": mViewManager.setSnapToStart(view, value == null ? true : (boolean) value); break;
      case "snapToEnd": mViewManager.setSnapToEnd(view, value == null ? true : (boolean) value); break;
      case "scrollEnabled": mViewManager.setScrollEnabled(view, value == null ? true : (boolean) value); break;
      case "showsVerticalScrollIndicator": mViewManager.setShowsVerticalScrollIndicator(view, value == null ? true : (boolean) value); break;
      case "overScrollMode": mViewManager.setOverScrollMode(view, value == null ? "auto" : (String) value); break;
      case "nestedScrollEnabled": mViewManager.setNestedScrollEnabled(view, value == null ? false : (boolean) value); break;
      // intValue truncates toward zero, so 12.7 becomes 12.
      case "fadingEdgeLength": mViewManager.setFadingEdgeLength(view, value == null ? 0 : ((Double) value).intValue()); break;
      case "persistentScrollbar": mViewManager.setPersistentScrollbar(view, value == null ? false : (boolean) value); break;
      case "pagingEnabled": mViewManager.setPagingEnabled(view, value == null ? false : (boolean) value); break;
      case "removeClippedSubviews": mViewManager.setRemoveClippedSubviews(view, value == null ? false : (boolean) value); break;
      case "scrollEventThrottle": mViewManager.setScrollEventThrottle(view, value == null ? 0 : ((Double) value).intValue()); break;
      case "sendMomentumEvents": mViewManager.setSendMomentumEvents(view, value == null ? false : (boolean) value); break;
      case "horizontal": mViewManager.setHorizontal(view, value == null ? false : (boolean) value); break;
      case "isInvertedVirtualizedList": mViewManager.setIsInvertedVirtualizedList(view, value == null ? false : (boolean) value); break;
      // Props that are not scroll specific are handled by BaseViewManagerDelegate.
      default:
        super.setProperty(view, propName, value);
    }
  }
}
