package callbacks

/** A callback with no arguments and no result. */
typealias ActionCallback = () -> Unit
