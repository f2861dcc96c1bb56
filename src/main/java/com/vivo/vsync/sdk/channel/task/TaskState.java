/*
 * Lists a task's lifecycle states with numeric codes; the codes do not follow declaration order,
 * since CANCEL is 4 and SUCCESS is 3, so ordinal() and getState differ for those two.
 */
package com.vivo.vsync.sdk.channel.task;

public enum TaskState {
    INIT(0, "INIT"),
    RUNNING(1, "RUNNING"),
    ERROR(2, "ERROR"),
    CANCEL(4, "CANCEL"),
    SUCCESS(3, "SUCCESS");

    public int state;
    public String name;

    private TaskState(int state, String name) {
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
        return "TaskState:" + this.name;
    }
}
