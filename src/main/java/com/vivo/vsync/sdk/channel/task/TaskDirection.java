/*
 * Names the two directions of a task, each carrying a numeric state and a display name that
 * toString prefixes with the enum's label.
 */
package com.vivo.vsync.sdk.channel.task;

public enum TaskDirection {
    SEND(0, "SEND"),
    RECEIVER(1, "RECEIVER");

    public int state;
    public String name;

    private TaskDirection(int state, String name) {
        this.state = state;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final int getState() {
        return this.state;
    }

    public final String toString() {
        return "TaskDirection:" + this.name;
    }
}
