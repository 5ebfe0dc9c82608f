// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.scheduling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs delayed server tasks (see {@code afterOnServer}). The server calls {@link #tick()} once per
 * tick (20 a second); a task runs on the first tick at which its delay has passed, never on the tick
 * that scheduled it. A task that throws is logged and the others still run.
 */
public final class ServerTaskTracker {
    public static final float SECONDS_PER_TICK = 1f / 20f;

    private static final Logger LOGGER = LoggerFactory.getLogger("ServerTaskTracker");
    private static final List<Task> TASKS = new ArrayList<>();

    private static final class Task {
        final Runnable action;
        float remaining;
        Task(float seconds, Runnable action) { this.remaining = seconds; this.action = action; }
    }

    private ServerTaskTracker() {}

    /** Runs the action once the given number of seconds of ticks have passed. */
    public static void schedule(float seconds, Runnable action) {
        synchronized (TASKS) { TASKS.add(new Task(Math.max(0f, seconds), action)); }
    }

    /** One server tick: 1/20 s. */
    public static void tick() { tick(SECONDS_PER_TICK); }

    /** Advances every pending task by the given time and runs those now due, in scheduling order. */
    public static void tick(float deltaSeconds) {
        List<Task> due = new ArrayList<>();
        synchronized (TASKS) {
            for (Iterator<Task> it = TASKS.iterator(); it.hasNext(); ) {
                Task task = it.next();
                task.remaining -= deltaSeconds;
                if (task.remaining <= 1e-4f) {
                    due.add(task);
                    it.remove();
                }
            }
        }
        for (Task task : due) {
            try {
                task.action.run();
            } catch (RuntimeException e) {
                LOGGER.error("A scheduled server task failed", e);
            }
        }
    }

    /** How many tasks wait to run. */
    public static int pending() {
        synchronized (TASKS) { return TASKS.size(); }
    }
}
