/*
 * Immutable holder of a task's name, set at construction and read through getName.
 */
package com.lorlabex.giftstore.data;

/**
 * A store task, such as a cumulative purchase goal.
 */
public class ActivityTask {

    private final String name;

    public ActivityTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
