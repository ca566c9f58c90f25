package com.eldetix.qus.store.util;

/**
 * Supports two models: ordered state levels compared with >=, and bit flags combined in one int.
 */
public class StateHelper {

    public final static int STATE_NOT_INITIALIZED = 0;
    public final static int STATE_INITIALIZED = 1;

    /**
     * Checks that at least the given {@code minState} is set for the given state. Otherwise this method throws a {@link IllegalStateException}.
     * If {@code minState} is set on the given {@code state}, it means the state machine is valid.
     *
     * @param state Current state
     * @param minState Minimum required state.
     */
    public static void checkHasState(int state, int minState) {
        // The exception is created on every call, even when the check passes.
        checkHasState(state, minState, new IllegalStateException("Minimum Required State: " + minState));
    }

    /**
     * Checks that at least the given {@code minState} is set for the given state. Otherwise this method throws a {@link RuntimeException}. If
     * {@code minState} is set on the given {@code state}, it means the state machine is valid.
     *
     * @param state Current state
     * @param minState Minimum required state.
     */
    public static void checkHasState(int state, int minState, RuntimeException e) {
        if (!hasState(state, minState)) {
            throw e;
        }
    }

    /**
     * Checks that exactly the given {@code requiredState} is set. Otherwise, the method raises an exception.
     *
     * @param state Current state
     * @param requiredState State that must be set
     */
    public static void checkState(int state, int requiredState) {
        checkState(state, requiredState, new IllegalStateException("Required State: " + requiredState));
    }

    /**
     * Checks that exactly the given {@code requiredState} is set. Otherwise, the method raises an exception.
     *
     * @param state Current state
     * @param requiredState State that must be set
     */
    public static void checkState(int state, int requiredState, RuntimeException e) {
        if (state != requiredState) {
            throw e;
        }
    }

    /**
     * Checks that the given {@code illegalState} is not the current state. Otherwise, the method raises an exception.
     *
     * @param state Current state
     * @param illegalState State that must not be set
     */
    public static void checkNotState(int state, int illegalState) {
        checkNotState(state, illegalState, new IllegalStateException("Illegal State: " + illegalState));
    }

    /**
     * Checks that the given {@code illegalState} is not the current state. Otherwise, the method raises an exception.
     *
     * @param state Current state
     * @param illegalState State that must not be set
     */
    public static void checkNotState(int state, int illegalState, RuntimeException e) {
        if (state == illegalState) {
            throw e;
        }
    }

    public static boolean hasState(int state, int minState) {
        // Levels are ordered, so STATE_INITIALIZED (1) also satisfies a minimum of
        // STATE_NOT_INITIALIZED (0).
        return state >= minState;
    }

    /**
     * All given flags must be set. For state 5, flags 1 and 4 give mask 5, which is true; flags 1
     * and 2 give mask 3, and 5 & 3 = 1, which is false. No flags gives mask 0, which is always
     * true.
     */
    public static boolean hasFlags(int state, int... flags) {
        int mask = 0;
        for (int flag : flags) {
            mask |= flag;
        }

        return (state & mask) == mask;
    }

    public static int setFlags(int state, int... flags) {
        for (int flag : flags) {
            state |= flag;
        }

        return state;
    }

    public static int removeFlags(int state, int... flags) {
        for (int flag : flags) {
            // Clearing a flag that is not set leaves the state unchanged.
            state &= ~flag;
        }

        return state;
    }

    /**
     * True only on the change from not fully set to fully set. A flag with several bits counts as
     * set only when all of its bits are set.
     */
    public static boolean flagsSet(int stateBefore, int stateAfter, int flag) {
        return !hasFlags(stateBefore, flag) && hasFlags(stateAfter, flag);
    }

    public static boolean flagsRemoved(int stateBefore, int stateAfter, int flag) {
        return hasFlags(stateBefore, flag) && !hasFlags(stateAfter, flag);
    }
}
