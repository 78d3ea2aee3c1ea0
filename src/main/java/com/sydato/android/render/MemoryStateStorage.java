package com.sydato.android.render;

/**
 * Keeps the state in memory for as long as the component lives; null until the first put.
 */
public class MemoryStateStorage<STATE> implements StateStorage<STATE> {
    /**
     * volatile because get and put are called off the UI thread, possibly from different threads.
     */
    private volatile STATE state;

    @Override
    public STATE get() {
        return state;
    }

    @Override
    public void put(STATE state) {
        this.state = state;
    }
}
