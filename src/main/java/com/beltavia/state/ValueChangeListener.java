package com.beltavia.state;

public interface ValueChangeListener
{
    /**
     * The value comes as Object, so implementers must cast it themselves.
     */
    public void onValueChanged(Object value);
}
