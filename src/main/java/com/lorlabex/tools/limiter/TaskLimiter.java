/*
 * Counts running tasks under the queue's lock. A worker that finishes a task takes the next
 * waiting one itself, so a slot is given back only when the queue is empty.
 */
package com.lorlabex.tools.limiter;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Runs at most limit tasks at once on the executor; the others wait in order of arrival.
 */
public class TaskLimiter {

    private final int limit;
    private final Executor executor;
    private final Queue<Runnable> waiting = new ArrayDeque<>();
    private int running;

    public TaskLimiter(int limit, Executor executor) {
        this.limit = limit;
        this.executor = executor;
    }

    public void execute(Runnable task) {
        synchronized (waiting) {
            // With limit 2 and two tasks running, a third task waits; a limit of 0 or less queues
            // every task.
            if (running >= limit) {
                waiting.add(task);
                return;
            }
            running++;
        }
        executor.execute(() -> runAndNext(task));
    }

    private void runAndNext(Runnable task) {
        Runnable next = task;
        while (next != null) {
            try {
                next.run();
            } catch (Throwable e) {
                android.util.Log.w("TaskLimiter", "task failed", e);
            }
            synchronized (waiting) {
                next = waiting.poll();
                if (next == null) {
                    running--;
                }
            }
        }
    }
}
