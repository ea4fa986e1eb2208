package interpolators

/**
 * The keyboard library's "linear" gesture interpolator. Only its construction is reached from this
 * tree (KeyboardInterpolators), so it carries no members of its own here.
 */
class LinearInterpolator
