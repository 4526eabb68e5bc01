/*
 * Checks ScreenShotFileObserverManager against a real Pictures/Screenshots folder in Robolectric's
 * external storage. Creating a file there gives one begin event with the file's full path.
 * CLOSE_WRITE sent to the manager's only observer gives one finish event, even when it is sent
 * twice. After unregistering, neither a new file nor another CLOSE_WRITE adds any event. Events go
 * into a CopyOnWriteArrayList and are polled for, because the file watcher can report them off the
 * test thread.
 */
package com.garrivia.screenshotcatch;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.FileObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotFileObserverManagerTest {

    private final List<String> events = new CopyOnWriteArrayList<>();

    private final ScreenShotLister lister = new ScreenShotLister() {
        @Override
        public void beginScreenShot(String path) {
            events.add("begin " + path);
        }

        @Override
        public void finishScreenShot(String path) {
            events.add("finish " + path);
        }
    };

    @Test
    public void reportsACreatedScreenshotOnceWrittenAndNothingAfterUnregistering() throws Exception {
        // Made before registering, so the folder exists when the observer starts watching it.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        dir.mkdirs();
        ScreenShotFileObserverManager manager = new ScreenShotFileObserverManager();
        manager.registerScreenShotFileObserver(lister);

        File shot = new File(dir, "a.png");
        shot.createNewFile();
        // Creation is reported by the watcher some time later, so the test polls before asserting.
        waitForEvents(1);
        String path = dir.getPath() + File.separator + "a.png";
        assertEquals(Arrays.asList("begin " + path), events);

        // The device's file system sends CLOSE_WRITE when the writer closes the file; the JVM's
        // watcher has no such event, so it is delivered here as the device would.
        List<FileObserver> observers = observers(manager);
        assertEquals(1, observers.size());
        observers.get(0).onEvent(FileObserver.CLOSE_WRITE, "a.png");
        // A repeated CLOSE_WRITE for the same name must not add a second finish.
        observers.get(0).onEvent(FileObserver.CLOSE_WRITE, "a.png");
        assertEquals(Arrays.asList("begin " + path, "finish " + path), events);

        manager.unRegisterScreenShotFileObserver();
        new File(dir, "b.png").createNewFile();
        observers.get(0).onEvent(FileObserver.CLOSE_WRITE, "b.png");
        // Gives a late watcher event for b.png 1.5 s to arrive; the count must stay at the two
        // earlier events.
        Thread.sleep(1500);
        assertEquals(2, events.size());
    }

    private void waitForEvents(int count) throws InterruptedException {
        // Polls every 50 ms for at most 100 rounds, about 5 s, and returns either way; the assert
        // that follows reports a miss.
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<FileObserver> observers(ScreenShotFileObserverManager manager) throws Exception {
        // The observer list is private, so reflection reads it to deliver events the way the
        // device would.
        Field field = ScreenShotFileObserverManager.class.getDeclaredField("screenShotFileObservers");
        field.setAccessible(true);
        return (List<FileObserver>) field.get(manager);
    }
}
