package com.sydato.android.render;

/**
 * A view bound to a Component: it hands its state over when detached, takes it back when attached
 * and carries out the component's actions.
 */
public interface Target<STATE, ACTION> {
    /**
     * What this returns is the value later handed back to setState when the view is attached
     * again.
     */
    STATE getState();

    void setState(STATE state);

    void onAction(ACTION action);
}
