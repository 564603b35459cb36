package app.autowait;

public final class StateTable {
    // The wait pair: state 7 with next state 4.
    public static final int STATE_4 = 4;
    public static final int STATE_7 = 7;

    public static String resolve(int state) {
        switch (state) {
            case Registry.STATE_IDLE:
                return "idle";
            case STATE_4:
                return "waiting";
            case STATE_7:
                return "wait";
            default:
                return null;
        }
    }
}
