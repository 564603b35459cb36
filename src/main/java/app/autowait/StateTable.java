/*
 * Names a state number for display; any number outside the three cases gives null.
 */
package app.autowait;

public final class StateTable {
    // The wait pair: state 7 with next state 4.
    public static final int STATE_WAITING = 4;
    public static final int STATE_WAIT = 7;

    public static String resolve(int state) {
        switch (state) {
            // Registry.STATE_IDLE is 0, so resolve(0) gives idle.
            case Registry.STATE_IDLE:
                return "idle";
            case STATE_WAITING:
                return "waiting";
            case STATE_WAIT:
                return "wait";
            default:
                return null;
        }
    }
}
