package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (test and run class path, ahead of react-android): the same conversions as React
 * Native's Arguments, building the JVM WritableNativeMap and WritableNativeArray.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        WritableNativeMap map = new WritableNativeMap();
        if (objects != null) {
            objects.forEach((key, value) -> put(map, key, value));
        }
        return map;
    }

    public static WritableNativeMap makeNativeMap(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                put(map, key, bundle.get(key));
            }
        }
        return map;
    }

    public static WritableNativeArray makeNativeArray(List objects) {
        WritableNativeArray array = new WritableNativeArray();
        if (objects != null) {
            for (Object value : objects) {
                push(array, value);
            }
        }
        return array;
    }

    public static <T> WritableNativeArray makeNativeArray(Object objects) {
        WritableNativeArray array = new WritableNativeArray();
        for (int i = 0; objects != null && i < Array.getLength(objects); i++) {
            push(array, Array.get(objects, i));
        }
        return array;
    }

    public static WritableNativeArray fromJavaArgs(Object[] args) {
        return makeNativeArray((Object) args);
    }

    public static WritableArray fromArray(Object array) {
        return makeNativeArray(array);
    }

    public static WritableArray fromList(List list) {
        return makeNativeArray(list);
    }

    public static WritableMap fromBundle(Bundle bundle) {
        return makeNativeMap(bundle);
    }

    public static ArrayList toList(ReadableArray array) {
        return array == null ? null : array.toArrayList();
    }

    public static Bundle toBundle(ReadableMap map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        map.toHashMap().forEach((key, value) -> {
            if (value == null) bundle.putString(key, null);
            else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) bundle.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof Map) bundle.putBundle(key, toBundle(makeNativeMap((Map<String, Object>) value)));
            else if (value instanceof List) bundle.putSerializable(key, new ArrayList<>((List) value));
            else bundle.putString(key, value.toString());
        });
        return bundle;
    }

    private static void put(WritableMap map, String key, Object value) {
        if (value == null) map.putNull(key);
        else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) map.putInt(key, (Integer) value);
        else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
        else if (value instanceof String) map.putString(key, (String) value);
        else if (value instanceof ReadableMap) map.putMap(key, (ReadableMap) value);
        else if (value instanceof ReadableArray) map.putArray(key, (ReadableArray) value);
        else if (value instanceof Map) map.putMap(key, makeNativeMap((Map<String, Object>) value));
        else if (value instanceof Bundle) map.putMap(key, makeNativeMap((Bundle) value));
        else if (value instanceof List) map.putArray(key, makeNativeArray((List) value));
        else if (value.getClass().isArray()) map.putArray(key, makeNativeArray(value));
        else throw new IllegalArgumentException("Could not convert " + value.getClass());
    }

    private static void push(WritableArray array, Object value) {
        if (value == null) array.pushNull();
        else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
        else if (value instanceof Integer) array.pushInt((Integer) value);
        else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
        else if (value instanceof String) array.pushString((String) value);
        else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
        else if (value instanceof ReadableArray) array.pushArray((ReadableArray) value);
        else if (value instanceof Map) array.pushMap(makeNativeMap((Map<String, Object>) value));
        else if (value instanceof Bundle) array.pushMap(makeNativeMap((Bundle) value));
        else if (value instanceof List) array.pushArray(makeNativeArray((List) value));
        else if (value.getClass().isArray()) array.pushArray(makeNativeArray(value));
        else throw new IllegalArgumentException("Could not convert " + value.getClass());
    }
}
