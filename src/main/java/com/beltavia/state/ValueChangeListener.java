/*
 * Generic callback handed the changed value, typed by T.
 */
package com.beltavia.state;

public interface ValueChangeListener<T>
{
    public void onValueChanged(T value);
}
