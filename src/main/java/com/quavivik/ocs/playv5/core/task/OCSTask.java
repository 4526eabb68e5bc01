package com.quavivik.ocs.playv5.core.task;

import com.quavivik.ocs.playv5.core.TaskManager;

/**
 * Work on a worker thread; onSuccess or onFailure then runs on the main thread unless the task was
 * cancelled. An exception from doInBackground becomes onFailure(FAILURE_EXCEPTION, message).
 */
public abstract class OCSTask {
    public static final int FAILURE_EXCEPTION = -1;

    private volatile boolean mCancelled;

    public abstract Object doInBackground() throws Exception;

    public void onSuccess(Object result) {
    }

    public void onFailure(int code, String msg) {
    }

    public void execute() {
        TaskManager.getInstance().execute(this);
    }

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
