/*
 * Callback handed the new song division after a change.
 */
package com.beltavia.state;

public interface RecordingSongDivisionListener
{
    public void onRecordingSongDivisionChanged(RecordingSongDivision newDivision);
}
