/*
 * Checks that OCSTask.execute runs doInBackground on a worker thread and delivers onSuccess or
 * onFailure back on the main thread. It also checks that TaskManager.cancelAll stops the callback
 * of a task that is still running. Each task waits on a latch, so the test decides when its work
 * may finish. Each result is recorded together with the thread it arrived on.
 */
package com.quavivik.ocs.playv5.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.ocs.playv5.core.task.OCSTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    /**
     * A copy-on-write list, since it is read by the test thread while worker threads may still be
     * running.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final Thread main = Thread.currentThread();

    /**
     * Builds a task that returns result, or throws it when result is an Exception, after waiting
     * on gate; the 2 s limit keeps a closed gate from hanging the worker for ever.
     */
    private OCSTask task(final Object result, final CountDownLatch gate) {
        return new OCSTask() {
            @Override
            public Object doInBackground() throws Exception {
                assertNotSame(main, Thread.currentThread());
                // The wait's return value is ignored, so a gate still closed after 2 s lets the
                // task go on anyway.
                gate.await(2, TimeUnit.SECONDS);
                if (result instanceof Exception) {
                    throw (Exception) result;
                }
                return result;
            }

            @Override
            public void onSuccess(Object o) {
                results.add((Thread.currentThread() == main ? "main " : "worker ") + o);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add((Thread.currentThread() == main ? "main " : "worker ") + code + " " + msg);
            }
        };
    }

    /**
     * Polls at most 200 times, 10 ms apart (about 2 s), idling the main looper each time so
     * callbacks posted to it can run.
     */
    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void workRunsOffTheMainThreadAndResultsArriveOnIt() throws Exception {
        // A latch with count 0 is already open, so both tasks finish at once.
        CountDownLatch open = new CountDownLatch(0);
        task(42, open).execute();
        task(new IllegalStateException("broken"), open).execute();
        awaitResults(2);
        assertEquals(2, results.size());
        // The two tasks finish in either order, so sorting fixes the order; the failure arrives as
        // code -1 with the exception's message.
        results.sort(null);
        assertEquals("[main -1 broken, main 42]", results.toString());

        CountDownLatch gate = new CountDownLatch(1);
        task("late", gate).execute();
        // Cancelled while its gate is still closed; after the gate opens, the test expects no
        // third result.
        TaskManager.getInstance().cancelAll();
        gate.countDown();
        // A fixed wait gives the worker time to finish before the looper is idled and the count
        // checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
    }
}
