/*
 * Test helper that reads TaskManager's private mPending set by reflection and keeps idling the
 * main looper until the set is empty. That lets callbacks posted by finished workers run before a
 * test goes on.
 */
package com.quavivik.ocs.playv5.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Set;

/** Test helper: runs the main looper until no worker task is left, waiting up to 10 s for them. */
public final class TaskSettler {

    private TaskSettler() {
    }

    public static void settle() {
        try {
            Field field = TaskManager.class.getDeclaredField("mPending");
            field.setAccessible(true);
            Set<?> pending = (Set<?>) field.get(TaskManager.getInstance());
            // At most 1000 rounds with a 10 ms sleep each, about 10 s; after that it returns
            // quietly even if tasks remain.
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // The empty check holds the set's own monitor while it reads.
                synchronized (pending) {
                    if (pending.isEmpty()) {
                        return;
                    }
                }
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A missing field or an interrupted sleep becomes an unchecked exception, so callers
            // need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
