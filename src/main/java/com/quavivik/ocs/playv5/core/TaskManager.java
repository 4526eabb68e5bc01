/*
 * Runs each OCSTask's doInBackground on a cached pool of daemon threads, then posts the outcome to
 * the main looper. A task stays in mPending from execute until its result is delivered, so
 * cancelAll can mark every outstanding task as cancelled. The main-thread delivery checks
 * isCancelled and drops the result of a cancelled task. An exception from doInBackground is
 * delivered as onFailure with FAILURE_EXCEPTION.
 */
package com.quavivik.ocs.playv5.core;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.ocs.playv5.core.task.OCSTask;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs OCSTasks on worker threads and delivers their results on the main thread. */
public class TaskManager {
    private static TaskManager instance;

    /**
     * The cached pool reuses idle threads and creates new ones when none are idle. Daemon threads
     * do not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ocs-task");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor, because execute and cancelAll can run on any thread while
     * delivery removes tasks on the main thread.
     */
    private final Set<OCSTask> mPending = new HashSet<>();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void execute(final OCSTask task) {
        synchronized (mPending) {
            mPending.add(task);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    result = task.doInBackground();
                } catch (Exception e) {
                    error = e;
                }
                final Object r = result;
                final Exception e = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mPending) {
                            mPending.remove(task);
                        }
                        // Neither callback runs for a cancelled task, including one cancelled
                        // after doInBackground returned but before this delivery ran.
                        if (task.isCancelled()) {
                            return;
                        }
                        if (e != null) {
                            // String.valueOf turns a null message into the text "null", so
                            // onFailure never receives a null string.
                            task.onFailure(OCSTask.FAILURE_EXCEPTION, String.valueOf(e.getMessage()));
                        } else {
                            task.onSuccess(r);
                        }
                    }
                });
            }
        });
    }

    /** Cancels every task not yet finished: their results are dropped. */
    public void cancelAll() {
        synchronized (mPending) {
            for (OCSTask task : mPending) {
                task.cancel();
            }
            // Any delivery that is already queued still sees the cancelled flag, even though the
            // task is no longer in the set.
            mPending.clear();
        }
    }
}
