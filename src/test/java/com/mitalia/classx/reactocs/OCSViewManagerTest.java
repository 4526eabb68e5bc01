/*
 * Drives the OCS React view manager under Robolectric. setUp mounts a view with tag 7 in an
 * activity and records each JS event as "tag name data", keeping the last payload. Props are set
 * through the method annotated with ReactProp, and commands through receiveCommand; each is
 * followed by TaskSettler.settle, so the player's queued work has finished before any assert. A
 * full lesson map ends in the licence refusal error. playVideo instead plays a ShadowMediaPlayer
 * entry in the player's own video mode, so playback, seeking, status and completion can be checked
 * without a licence.
 */
package com.mitalia.classx.reactocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.quavivik.OCSRunTime;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerManager;
import com.quavivik.ocs.playv5.core.TaskSettler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OCSViewManagerTest {

    private final List<String> events = new ArrayList<>();
    private ReadableMap lastData;
    private Activity activity;
    private ViewManager<FixedOCSPlayView> manager;
    private FixedOCSPlayView view;
    private ThemedReactContext themed;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setCurrentActivity(activity);
        // Each event is stored with the view tag first, so tests can tell which mounted view sent
        // it.
        context.setJSEventListener((name, data, tag) -> {
            events.add(tag + " " + name + " " + data);
            lastData = (ReadableMap) data;
        });
        manager = new OCSPackage().createViewManagers(context).get(0);
        themed = new ThemedReactContext(context, activity);
        view = manager.createView(7, themed);
        activity.setContentView(view);
        // Runs the work queued by mounting before any test starts.
        TaskSettler.settle();
    }

    @After
    public void tearDown() {
        // Releases the player and settles, so its queued work finishes before the next test builds
        // a new view.
        view.ocsPlayerView.release();
        TaskSettler.settle();
    }


    private void advance(int ms) {
        // Moves the main looper clock on by ms, running the messages that fall due, then settles
        // the tasks those messages queued.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        TaskSettler.settle();
    }

    /** Sets the ocsItemEntity prop as React Native does: through the method marked with its name. */
    private void prop(Object... keysAndValues) throws Exception {
        // The prop method is found by its annotation name, not its Java name, so the test uses the
        // same method React Native would call.
        for (Method method : manager.getClass().getMethods()) {
            ReactProp mark = method.getAnnotation(ReactProp.class);
            if (mark != null && mark.name().equals("ocsItemEntity")) {
                method.invoke(manager, view, JavaOnlyMap.of(keysAndValues));
                TaskSettler.settle();
                return;
            }
        }
        throw new NoSuchMethodException("ocsItemEntity");
    }

    private void command(String name, Object... args) {
        manager.receiveCommand(view, name, JavaOnlyArray.of(args));
        TaskSettler.settle();
    }

    /**
     * Base map with the six fields; UserSign is the one the first test leaves out. Extra key and
     * value pairs go after them.
     */
    private static Object[] lesson(Object... more) {
        List<Object> all = new ArrayList<>(List.of("TenantID", "t1", "UserName", "Ann", "UserID", "7",
                "Title", "Lesson", "CoursewareID", "42", "UserSign", "sign"));
        all.addAll(List.of(more));
        return all.toArray();
    }

    /** Plays a video through the player's own video mode, which needs no licence. */
    private void playVideo(int duration) {
        String path = "/sdcard/v.mp4";
        // Gives the path a duration in ms, so the shadow player can prepare it without a real
        // file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        // Switches the player to video mode, which plays the path directly.
        OCSRunTime.instance().getOCSPlayerConfig().videoMode = true;
        OCSItemEntity item = new OCSItemEntity();
        item.mLessonName = "V";
        item.mMediaPath = path;
        view.ocsPlayerView.play(item);
        TaskSettler.settle();
    }

    private void tap() {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down and up 50 ms apart at the view's centre; the 400 ms advance lets any delayed tap
        // handling run before the next tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(400);
    }

    private String refusal() {
        // The exact event a refused start sends for view 7, with errorCode -1 and the app's
        // auth-error string.
        return "7 onOCSError {errorCode=-1, message=" + activity.getString(R.string.ocs_error_auth) + "}";
    }

    @Test
    public void aMissingFieldToastsAndKeepsNoEntitySoEveryCommandIsIgnored() throws Exception {
        // Leaves out UserSign, so the map is rejected and no entity is kept.
        prop("TenantID", "t1", "UserName", "Ann", "UserID", "7", "Title", "Lesson", "CoursewareID", "42");
        assertEquals("缺少必传字段", ShadowToast.getTextOfLatestToast());
        playVideo(60000);
        for (String name : new String[] {"startPlay", "pausePlay", "getPlayerStatusInfo", "destroyPlay"}) {
            command(name);
        }
        command("seekTo", 30);
        command("playNext", JavaOnlyMap.of(lesson()));
        // Playback started by playVideo went on untouched: pause, seek and destroy never reached
        // the player, and only its onReady was sent.
        assertTrue(view.ocsPlayerView.isPlaying());
        assertTrue(view.ocsPlayerView.getCurrentTime() < 1000);
        assertEquals(List.of("7 onReady null"), events);
    }

    @Test
    public void thePropSetsEnvProgressColourFullscreenAndAutoPlayAndAFullMapEndsInTheLicenceRefusal()
            throws Exception {
        // Env "qa" maps to ENV_ALPHA; "#FF0000" becomes a red SRC filter on layer 3 of the
        // progress drawable; FullscreenDisable removes the icon and disables it.
        prop(lesson("Env", "qa", "AutoPlay", false, "ProgressBackground", "#FF0000", "FullscreenDisable", true));
        assertEquals(HJEnvironment.ENV_ALPHA, RunTimeManager.instance().getEnvironment());
        SeekBar seekBar = view.findViewById(R.id.seek_bar);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC),
                ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(3).getColorFilter());
        ImageView fullscreen = view.findViewById(R.id.iv_portrait_fullscreen);
        assertNull(fullscreen.getDrawable());
        assertFalse(fullscreen.isEnabled());
        // AutoPlay false, so the prop alone starts nothing and sends no event.
        assertEquals(List.of(), events);

        command("startPlay");
        assertEquals(List.of(refusal()), events);

        // Env "yz" maps to ENV_BETA. With no AutoPlay key, the prop starts playback itself, which
        // brings the second refusal.
        prop(lesson("Env", "yz"));
        assertEquals(HJEnvironment.ENV_BETA, RunTimeManager.instance().getEnvironment());
        assertEquals(List.of(refusal(), refusal()), events);
        // Env "pd" maps to ENV_RELEASE.
        prop(lesson("Env", "pd", "AutoPlay", false));
        assertEquals(HJEnvironment.ENV_RELEASE, RunTimeManager.instance().getEnvironment());
    }

    @Test
    public void eachMountedViewTakesItsOwnCommandsAndSendsItsEventsWithItsOwnId() throws Exception {
        FixedOCSPlayView first = view;
        prop(lesson("AutoPlay", false));
        // Tag 8 has no prop set, so its startPlay sends nothing.
        view = manager.createView(8, themed);
        command("startPlay");
        assertEquals(List.of(), events);
        view = first;
        // The first view still answers, and its event carries its own tag 7.
        command("startPlay");
        assertEquals(List.of(refusal()), events);
    }

    @Test
    public void getPlayerStatusInfoSendsProgressDurationAndRealTimeInSeconds() throws Exception {
        prop(lesson("AutoPlay", false));
        playVideo(20000);
        // After 3000 ms of a 20000 ms video, the status reports 3 and 20, both in seconds.
        advance(3000);
        command("getPlayerStatusInfo");
        assertTrue(events.get(events.size() - 1), events.get(events.size() - 1).startsWith("7 onPlayerStatusInfo"));
        assertEquals(3, lastData.getInt("currentProgress"));
        assertEquals(20, lastData.getInt("duration"));
        assertEquals(3, lastData.getInt("realTime"));
    }

    @Test
    public void aTapTogglesTheControlBarAndOnVisibleCallBackSendsOneThenZero() throws Exception {
        prop(lesson("AutoPlay", false));
        playVideo(60000);
        // By the 6 s mark the control bar is hidden, as the first tap's visible=1 shows.
        advance(6000);
        events.clear();
        tap();
        tap();
        assertEquals(List.of("7 onVisibleCallBack {visible=1}", "7 onVisibleCallBack {visible=0}"), events);
    }

    @Test
    public void seekPauseResumeDestroyAndPlayNextReachThePlayer() throws Exception {
        prop(lesson("AutoPlay", false));
        playVideo(60000);
        command("seekTo", 30);
        // Seek target of 30 s, checked within 100 ms.
        assertEquals(30000, view.ocsPlayerView.getCurrentTime(), 100);
        command("pausePlay");
        assertFalse(view.ocsPlayerView.isPlaying());
        command("resumePlay");
        assertTrue(view.ocsPlayerView.isPlaying());
        command("destroyPlay");
        // destroyPlay leaves OCSPlayerManager with no player.
        assertNull(OCSPlayerManager.getInstance().getPlayer());

        // A map with only TenantID is rejected with the missing-field toast.
        command("playNext", JavaOnlyMap.of("TenantID", "t2"));
        assertEquals("缺少必传字段", ShadowToast.getTextOfLatestToast());
        events.clear();
        command("playNext", JavaOnlyMap.of("TenantID", "t2", "UserName", "Bob", "UserID", "8",
                "Title", "Next", "CoursewareID", "43", "UserSign", "sign2"));
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        // CoursewareID "43" is kept as the long 43 in mLessonID.
        assertEquals(List.of("t2", "Bob", "8", "Next", 43L, "sign2"), List.of(item.mXTenantID, item.mUserName,
                item.mUserID, item.mLessonName, item.mLessonID, item.mXUserSign));
        // A full map passes the field check and then meets the licence refusal.
        assertEquals(List.of(refusal()), events);
    }

    @Test
    public void onReadyAndOnCompletionReachJsWhenThePlayerPreparesAndCompletes() throws Exception {
        prop(lesson("AutoPlay", false));
        playVideo(20000);
        assertEquals(List.of("7 onReady null"), events);
        // Advancing 21000 ms passes the 20000 ms end; durationInMills then carries 20.0.
        advance(21000);
        assertEquals("7 onCompletion {durationInMills=20.0}", events.get(events.size() - 1));
    }
}
