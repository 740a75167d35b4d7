/*
 * Holds one process-wide thread pool, built in the static initialiser, that execute hands
 * FutureTask jobs to. The pool keeps one core thread more than the processor count and queues up
 * to 128 waiting tasks. It adds threads beyond the core count only once that queue is full, and
 * those extra threads end after 60 idle seconds.
 */
package com.seldenix.ssp.ad.bidding;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public static final int CPU_COUNT;
    public static final int CORE_POOL_SIZE;
    public static final BlockingQueue<Runnable> taskQueue;
    public static final ThreadFactory threadFactory;
    public static final ThreadPoolExecutor executor;

    public TaskExecutor() {
    }

    public static void execute(FutureTask futureTask) {
        // submit wraps the task in another future that is discarded, so callers read the outcome
        // from the FutureTask they passed in.
        executor.submit(futureTask);
    }

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        CORE_POOL_SIZE = 1 + CPU_COUNT;
        taskQueue = new LinkedBlockingQueue(128);
        threadFactory = new ThreadFactory() {
            // The counter starts at 1, so threads are named AsyncTask #1, AsyncTask #2 and so on
            // over the pool's life.
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "AsyncTask #" + this.threadNumber.getAndIncrement());
            }
        };
        executor =
                new ThreadPoolExecutor(CORE_POOL_SIZE, 2147483647, 60L,
                        TimeUnit.SECONDS, taskQueue, threadFactory);
    }
}
