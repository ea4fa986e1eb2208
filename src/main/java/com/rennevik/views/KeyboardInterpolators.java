/*
 * Keeps one shared instance of each interpolator in a map keyed by name ("linear" and "ios"),
 * built once when the class loads and handed out by getInterpolators.
 */
package com.rennevik.views;

import interpolators.IosInterpolator;
import interpolators.LinearInterpolator;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class KeyboardInterpolators {
   // Interpolators available by name
   private static final Map interpolators = MapsKt.mapOf(TuplesKt.to("linear", new LinearInterpolator()), TuplesKt.to("ios", new IosInterpolator()));

   /**
    * The Map is raw, so callers must cast values themselves; a name not in the map gets null from
    * get.
    */
   public static final Map getInterpolators() {
      return interpolators;
   }
}
