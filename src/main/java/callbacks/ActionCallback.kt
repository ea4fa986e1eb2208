package callbacks

typealias ActionCallback = () -> Unit
