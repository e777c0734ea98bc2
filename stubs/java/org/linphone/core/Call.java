/*
 * Stand-in for org.linphone.core.Call of the Linphone SDK (liblinphone), which no registry here
 * serves: one outgoing call of the stand-in Core. Its states are reported to the Core's listeners;
 * there is no SIP signalling and no audio, so a placed call rings and is answered by the stand-in
 * (see Core), and the duration is the time since it connected.
 */
package org.linphone.core;

public class Call {
    public enum State {
        Idle,
        IncomingReceived,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        Connected,
        StreamsRunning,
        Pausing,
        Paused,
        Resuming,
        Error,
        End,
        Released
    }

    final Core core;
    final Address remoteAddress;
    final CallParams params;
    State state = State.Idle;
    boolean microphoneMuted;
    long connectedAt;
    long endedAt;

    Call(Core core, Address remoteAddress, CallParams params) {
        this.core = core;
        this.remoteAddress = remoteAddress;
        this.params = params;
    }

    public State getState() {
        return state;
    }

    /** Whole seconds since the call connected; 0 before that. */
    public int getDuration() {
        if (connectedAt == 0) {
            return 0;
        }
        long until = endedAt != 0 ? endedAt : System.currentTimeMillis();
        return (int) ((until - connectedAt) / 1000);
    }

    public boolean getMicrophoneMuted() {
        return microphoneMuted;
    }

    public void setMicrophoneMuted(boolean muted) {
        microphoneMuted = muted;
    }

    /** Puts a running call on hold: Pausing now, Paused on a later iterate. */
    public int pause() {
        if (state != State.Connected && state != State.StreamsRunning) {
            return -1;
        }
        changeState(State.Pausing, "Pausing call");
        core.post(() -> {
            if (state == State.Pausing) {
                changeState(State.Paused, "Call paused");
            }
        });
        return 0;
    }

    /** Takes a held call back: Resuming now, StreamsRunning on a later iterate. */
    public int resume() {
        if (state != State.Paused) {
            return -1;
        }
        changeState(State.Resuming, "Resuming");
        core.post(() -> {
            if (state == State.Resuming) {
                changeState(State.StreamsRunning, "Streams running");
            }
        });
        return 0;
    }

    /** Hangs up: End now, Released on a later iterate. */
    public int terminate() {
        if (state == State.End || state == State.Error || state == State.Released) {
            return -1;
        }
        changeState(State.End, "Call terminated");
        core.post(() -> changeState(State.Released, "Call released"));
        return 0;
    }

    /** The call could not be placed: Error now, Released on a later iterate. */
    void fail(String reason) {
        changeState(State.Error, reason);
        core.post(() -> changeState(State.Released, "Call released"));
    }

    void changeState(State newState, String message) {
        state = newState;
        if (newState == State.Connected) {
            connectedAt = System.currentTimeMillis();
        } else if ((newState == State.End || newState == State.Error) && connectedAt != 0 && endedAt == 0) {
            endedAt = System.currentTimeMillis();
        }
        core.onCallStateChanged(this, newState, message);
    }

    @Override
    public String toString() {
        return "Call to " + remoteAddress + " (" + state + ")";
    }
}
