/*
 * Tracks a player's lifecycle state, which starts as UNCONFIGURED. Only subclasses can change it
 * through setState, while any caller can read it or test it by identity with checkState.
 */
package com.beltavia.karaoke.recording.other;

public abstract class StatePlayer implements Player {

    private PlayerState playerState;

    public StatePlayer() {
        playerState = PlayerState.UNCONFIGURED;
    }

    public Boolean checkState(PlayerState stateToCheck) {
        if (playerState == stateToCheck) {
            return true;
        }
        return false;
    }

    public PlayerState getState() {
        return playerState;
    }

    protected void setState(PlayerState toState) {
        playerState = toState;
    }

    protected String getTAG(){
        return "StatePlayer";
    }
}
