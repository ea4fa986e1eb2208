// Stand-in (test and run class path, ahead of react-android): react-android keeps these maps and
// arrays in native code, which can't load on the JVM; these keep them in JavaOnlyMap and JavaOnlyArray.
package com.facebook.react.bridge

class WritableNativeMap private constructor(private val map: JavaOnlyMap) : WritableMap by map {
    constructor() : this(JavaOnlyMap())

    override fun equals(other: Any?) = other is WritableNativeMap && other.map == map
    override fun hashCode() = map.hashCode()
    override fun toString() = map.toString()
}

class WritableNativeArray private constructor(private val array: JavaOnlyArray) : WritableArray by array {
    constructor() : this(JavaOnlyArray())

    override fun equals(other: Any?) = other is WritableNativeArray && other.array == array
    override fun hashCode() = array.hashCode()
    override fun toString() = array.toString()
}
