/*
 * Checks BjyModule under Robolectric. setUp makes a started host Activity, sets it as the current
 * activity of a ReactApplicationContext, and takes the module as the first native module of
 * BjyPackage. It also sets the domain to "test-env". Each entry call should start an activity
 * through the host, and launchStarted rebuilds that activity from the same intent so the test can
 * read its class and shown text. The module's static lastClickTime, its 500 ms guard, is set by
 * reflection so that calls the test treats as later ones are not dropped.
 */
package com.galravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BjyModuleTest {

    /**
     * One map with every key the entries read; user_role 1 comes out as "Teacher" in the room
     * text.
     */
    private static final JavaOnlyMap ROOM = JavaOnlyMap.of("roomId", "2001", "user_name", "Ann",
            "user_number", "10086", "user_role", 1, "sign", "s1", "token", "t1");

    private final List<String> calls = new ArrayList<>();
    /**
     * Records each callback as "first " plus its first argument, so the guard test can tell it
     * apart from its "second " callback.
     */
    private final Callback callback = args -> calls.add("first " + args[0]);
    private Activity host;
    private BjyModule module;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setCurrentActivity(host);
        // The cast throws ClassCastException if the package's first native module is some other
        // type.
        module = (BjyModule) new BjyPackage().createNativeModules(context).get(0);
        module.initSdkDomain("test-env");
        allowNextCall();
    }

    @Test
    public void eachEntryStartsItsRoomWithTheMapsValues() throws Exception {
        module.playOTOLive(ROOM, callback);
        // Clearing the guard between entries lets each of the four calls through, even though they
        // run within milliseconds of each other.
        assertRoom(BjyModule.SMALL_GROUP_CLASS_ACTIVITY, "room 2001\nuser Ann (10086, Teacher)");
        allowNextCall();
        module.playScRoomLive(ROOM, callback);
        assertRoom(BjyModule.LIVE_SINGLE_ACTIVITY, "room 2001\nuser Ann (10086, Teacher)");
        allowNextCall();
        module.playNormalLive(ROOM, callback);
        // The normal live room shows the domain passed to initSdkDomain in setUp.
        assertRoom(BjyModule.LIVE_SINGLE_ACTIVITY, "environment test-env");
        allowNextCall();
        module.playBackRoom(ROOM, callback);
        // ROOM has no session key, and the playback room shows -1 for the session.
        assertRoom(BjyModule.PB_ROOM_ACTIVITY, "playback room 2001\nsession -1");
    }

    @Test
    public void finishingTheRoomCallsBackExitOnceAndBackgroundDoesNot() throws Exception {
        module.playNormalLive(ROOM, callback);
        ActivityController<? extends Activity> room = launchStarted();
        // Pause and stop alone stand for going to the background and must not report anything.
        room.pause().stop();
        assertEquals(List.of(), calls);
        room.restart().resume();
        room.get().finish();
        room.pause().stop().destroy();
        // Only finishing followed by destroy gives exactly one callback with "exit".
        assertEquals(List.of("first exit"), calls);
    }

    @Test
    public void emptyRoomIdInSmallGroupShowsToastAndOpensNothing() {
        module.playOTOLive(JavaOnlyMap.of("roomId", ""), callback);
        assertEquals("'没有房间号'", ShadowToast.getTextOfLatestToast());
        // An empty roomId stops the call before any activity is started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void failedPlaybackEntryShowsItsMessageAsToast() {
        module.playBackRoom(JavaOnlyMap.of("roomId", "2001"), callback);
        // The message is posted to the main looper, so the looper is idled before reading the
        // toast; the map has no token, which is why this message is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("回放token为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void secondCallWithin500msIsDroppedAndKeepsTheEarlierCallback() throws Exception {
        module.playNormalLive(ROOM, callback);
        // The first call may take longer than 500 ms on a cold start; the second stands for one
        // made a millisecond after it.
        setLastCallTime(System.currentTimeMillis() - 1);
        // Dropped by the guard: this callback is never stored and no second activity is started,
        // so the exit later still reaches the first callback.
        module.playNormalLive(ROOM, args -> calls.add("second " + args[0]));
        ActivityController<? extends Activity> room = launchStarted();
        assertNull(shadowOf(host).getNextStartedActivity());
        room.get().finish();
        room.pause().stop();
        assertEquals(List.of("first exit"), calls);
    }

    private void assertRoom(String className, String shown) throws Exception {
        Activity room = launchStarted().get();
        assertEquals(className, room.getClass().getName());
        ViewGroup content = room.findViewById(android.R.id.content);
        // Expects the first child of the room's content view to be a TextView that holds its
        // description.
        String text = ((TextView) content.getChildAt(0)).getText().toString();
        assertTrue(text, text.contains(shown));
    }

    private ActivityController<? extends Activity> launchStarted() throws ClassNotFoundException {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Loads the class the intent names and launches it with that same intent, so the activity
        // reads the extras the module put there.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The 500 ms guard is shared by all calls; each step here stands for a call made later. */
    private static void allowNextCall() throws Exception {
        setLastCallTime(0);
    }

    private static void setLastCallTime(long time) throws Exception {
        // The field is static, so setLong takes null as its target.
        Field lastClickTime = BjyModule.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, time);
    }
}
