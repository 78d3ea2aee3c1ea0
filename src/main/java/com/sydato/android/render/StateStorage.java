package com.sydato.android.render;

/**
 * Where a Component keeps its views' state between one view and the next. Called off the UI
 * thread.
 */
public interface StateStorage<STATE> {
    STATE get();

    /**
     * After put, get must return this state.
     */
    void put(STATE state);
}
