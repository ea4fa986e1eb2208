package com.beltavia.state;

/**
 * Holds one state value, starting from the one it is given.
 */
public class ObservableState<T>
{
    private T value;

    public ObservableState(T initialValue)
    {
        value = initialValue;
    }

    public T getValue()
    {
        return value;
    }

    public void setValue(T newValue)
    {
        value = newValue;
    }
}
