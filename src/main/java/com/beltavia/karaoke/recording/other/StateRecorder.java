package com.beltavia.karaoke.recording.other;

/**
 * Base for recorders that track a RecorderState. Subclasses drive every transition through
 * setState.
 */
public abstract class StateRecorder {

    /**
     * Session current state
     */
    private RecorderState recorderState;

    /**
     * Constructor, recorder starts as UNCONFIGURED;
     */
    public StateRecorder() {
        recorderState = RecorderState.UNCONFIGURED;
    }

    /**
     * Checks whether the recorder is in the given state
     *
     * @param stateToCheck state to check
     * @return true if the recorder is in this state
     */
    protected Boolean checkState(RecorderState stateToCheck) {
        // Plain identity check on the enum. A null argument matches only if the state was set to
        // null.
        if (recorderState == stateToCheck) {
            return true;
        }
        return false;
    }

    /**
     * get recorder state
     *
     * @return current state
     */
    public RecorderState getState() {
        return recorderState;
    }

    protected String getTAG() {
        return "StateRecorder";
    }

    /**
     * Set recorder state
     *
     * @param recorderState to state
     */
    protected void setState(RecorderState recorderState) {
        // No transition rules are enforced here, so any state may follow any other.
        this.recorderState = recorderState;
    }
}
