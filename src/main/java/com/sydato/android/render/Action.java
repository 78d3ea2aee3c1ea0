package com.sydato.android.render;

/**
 * Work a Component runs against one of its views.
 */
public interface Action<VIEW> {
    /**
     * The view comes as an argument, so one action can run on any of the component's views.
     */
    void execute(VIEW view);
}
