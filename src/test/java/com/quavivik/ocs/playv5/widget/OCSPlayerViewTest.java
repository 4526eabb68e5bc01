/*
 * Drives OCSWrapPlayerView end to end under Robolectric: ShadowMediaPlayer is given a duration for
 * each media path, the view plays video items or lessons written as index.xml files, and the main
 * looper clock is advanced to move playback on. Every callback the view makes is appended to
 * events as a short string, so most assertions compare that log or read texts and states off the
 * view tree. TaskSettler.settle() is called after actions, in setup and in teardown, before
 * anything is asserted. Shared singletons such as OCSPlayerBusiness, OCSPlayerManager,
 * CoordinateUtils and ScreenObservable are read directly to check the state the view hands them.
 */
package com.quavivik.ocs.playv5.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitalia.classx.reactocs.OCSWrapPlayerView;
import com.quavivik.OCSRunTime;
import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.utils.SharedPrefUtils;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.OCSPlayerManager;
import com.quavivik.ocs.playv5.core.TaskSettler;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.observer.ScreenObservable;
import com.quavivik.ocs.playv5.observer.ScreenObserver;
import com.quavivik.ocs.playv5.utils.CoordinateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OCSPlayerViewTest {

    /**
     * Ordered log of callbacks and bar toggles; tests compare it whole or read its last entry.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private OCSWrapPlayerView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new OCSWrapPlayerView(activity);
        activity.setContentView(view);
        // Each prepare of a medium logs "prepare", so its count shows how many media were loaded.
        view.setOCSWrapCallback(mp -> events.add("prepare"));
        view.setPlayerCallback(new OCSPlayerCallback() {
            // Both onError overloads log under the same "error " prefix, which is all the decrypt
            // test checks.
            @Override
            public void onError(OCSItemEntity item, int code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onError(OCSItemEntity item, OCSPlayerErrors error) {
                events.add("error " + error);
            }

            // Logs name and duration, so a finished 20000 ms item A reads "complete A 20000".
            @Override
            public void onComplete(OCSItemEntity item, int duration) {
                events.add("complete " + item.mLessonName + " " + duration);
            }

            @Override
            public void onClose(OCSItemEntity item, int duration, int progress, int real, int user) {
                events.add("close " + item.mLessonName);
            }

            @Override
            public void onCompleteLearning(OCSItemEntity item) {
                events.add("completeLearning");
            }

            @Override
            public void onRestudyBI(OCSItemEntity item) {
                events.add("restudy");
            }

            @Override
            public void onNotWifiResume(boolean hasPrimaryMedia) {
                events.add("notWifiResume " + hasPrimaryMedia);
            }
        });
        TaskSettler.settle();
    }

    @After
    public void tearDown() {
        // Release ends playback and fires onClose, so the close entry is the last event in the
        // release test.
        view.release();
        TaskSettler.settle();
    }


    private static OCSItemEntity video(String name, int duration) {
        String path = "/sdcard/" + name + ".mp4";
        // Registers the duration for this path with ShadowMediaPlayer; the second MediaInfo
        // argument is a zero preparation delay, so preparing needs no clock advance.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        OCSItemEntity item = new OCSItemEntity();
        item.mLessonName = name;
        item.mMediaPath = path;
        item.mUserID = "7";
        return item;
    }

    private void playVideo(OCSItemEntity... items) {
        OCSPlayerConfig config = new OCSPlayerConfig();
        // Video mode and the barrage are switched on here; the scale test and the barrage test
        // rely on these two flags.
        config.videoMode = true;
        config.barrageOn = true;
        view.setPlayerConfig(config);
        view.play(Arrays.asList(items));
        TaskSettler.settle();
    }

    /**
     * Moves the main looper clock by ms and runs every task due in that span, which is how
     * playback advances in these tests.
     */
    private void advance(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        TaskSettler.settle();
    }

    @Test
    public void videoModePlaysToItsEndAndTheContinueDialogLoadsTheNextItem() {
        playVideo(video("A", 20000), video("B", 8000));
        assertEquals(List.of("prepare"), events);
        assertEquals(View.VISIBLE, ((View) view.getControlView()).getVisibility());
        assertTrue(view.isPlaying());
        // At 3000 ms into a 20000 ms medium, the range 2000 to 3500 allows for timing slack in the
        // controller.
        advance(3000);
        int progress = view.getControlView().getControllerProgress();
        assertTrue("progress " + progress, progress >= 2000 && progress <= 3500);
        // Another 18000 ms reaches 21000, past the 20000 ms end, so onComplete fires once with the
        // full duration.
        advance(18000);
        assertEquals(List.of("prepare", "complete A 20000"), events);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findText(dialog, activity.getString(R.string.ocs_continue_to_next)) != null);
        // Confirming the continue dialog by its button's literal text loads B and prepares it,
        // adding a second "prepare".
        findText(dialog, "确定").performClick();
        TaskSettler.settle();
        assertEquals(List.of("prepare", "complete A 20000", "prepare"), events);
        assertEquals("B", OCSPlayerBusiness.instance().getCurrentOCSItem().mLessonName);
        assertEquals(8000, view.getTotalTime());
        assertTrue(view.isPlaying());
    }

    @Test
    public void pauseResumeAndSeeksActOnTheMediumAndTheFiveSecondStepsMoveByFiveSeconds() {
        playVideo(video("A", 60000));
        view.pause();
        TaskSettler.settle();
        assertFalse(view.isPlaying());
        view.resume();
        TaskSettler.settle();
        assertTrue(view.isPlaying());
        // The false flag leaves playback paused after the seek, as the next assertion checks.
        view.seekTo(30000, false);
        TaskSettler.settle();
        assertFalse(view.isPlaying());
        assertEquals(30000, view.getCurrentTime());
        // From 30000 the forward step lands at 35000 within 100 ms and resumes playback; after a
        // pause the back step returns to 30000.
        view.findViewById(R.id.iv_forward_five_second).performClick();
        TaskSettler.settle();
        assertEquals(35000, view.getCurrentTime(), 100);
        assertTrue(view.isPlaying());
        view.pause();
        view.findViewById(R.id.iv_back_five_second).performClick();
        TaskSettler.settle();
        assertEquals(30000, view.getCurrentTime(), 100);
    }

    @Test
    public void theCoursewareTakesTheSmallWindowsScaleInVideoModeAndTheFullScaleAgainAfterReset() {
        playVideo(video("A", 60000));
        float small = CoordinateUtils.getInstance().getScale();
        // The full scale after reset is expected to be three times the small-window scale, within
        // 0.01.
        view.reset();
        assertEquals(3 * small, CoordinateUtils.getInstance().getScale(), 0.01);
    }

    @Test
    public void theNotWifiDialogsResumeResumes() {
        playVideo(video("A", 60000));
        view.pause();
        view.showNotWifiDialog();
        View tips = view.findViewById(R.id.not_wifi_dialog_view);
        assertTrue(tips.isShown());
        // Resume on the not-wifi view hides it, restarts playback and reports true because a
        // medium is loaded.
        view.findViewById(R.id.player_btn_resume_play).performClick();
        TaskSettler.settle();
        assertTrue(view.isPlaying());
        assertFalse(tips.isShown());
        assertEquals("notWifiResume true", events.get(events.size() - 1));
    }

    @Test
    public void aDoubleTapTogglesPlayAndPauseAndATapTogglesTheControlBar() {
        // The bar listener is attached after playback starts, so its events follow the single
        // "prepare".
        playVideo(video("A", 60000));
        ((OCSPlayerControlView) view.getControlView()).setControlBarToggleListener(
                new OCSControlBarManager.ControlBarToggleListener() {
                    @Override
                    public void show() {
                        events.add("bar shown");
                    }

                    @Override
                    public void hide() {
                        events.add("bar hidden");
                    }
                });
        // Two taps 100 ms apart count as a double tap and pause; the next pair resumes; neither
        // pair toggles the bar, as the final log shows.
        tap(0);
        tap(100);
        TaskSettler.settle();
        assertFalse(view.isPlaying());
        tap(0);
        tap(100);
        TaskSettler.settle();
        assertTrue(view.isPlaying());
        // A single tap followed by 400 ms idle toggles the bar: the first hides it, since it shows
        // during playback, and the second shows it again.
        tap(0);
        advance(400);
        tap(0);
        advance(400);
        assertEquals(List.of("prepare", "bar hidden", "bar shown"), events);
    }

    @Test
    public void aBarrageSentFromTheControllerShowsAndHideAndShowWork() {
        playVideo(video("A", 60000));
        LMSBulletHellView barrage = view.findViewById(R.id.bullet_hell);
        assertEquals(View.VISIBLE, barrage.getVisibility());
        ((OCSPlayerControlView) view.getControlView()).sendBarrage("hello");
        // Drawing into a 400 by 300 bitmap canvas lets the shadow canvas record drawn text; the
        // first text drawn is the message just sent.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        barrage.draw(canvas);
        assertEquals("hello", shadowOf(canvas).getDrawnTextEvent(0).text);
        // Hiding makes the barrage INVISIBLE, not GONE.
        view.hideBulletHell();
        assertEquals(View.INVISIBLE, barrage.getVisibility());
        view.showBulletHell();
        assertEquals(View.VISIBLE, barrage.getVisibility());
    }

    @Test
    public void releaseClosesTheLessonWithOnClose() {
        playVideo(video("A", 60000));
        view.release();
        assertEquals("close A", events.get(events.size() - 1));
        // Release also clears the player held by OCSPlayerManager.
        assertNull(OCSPlayerManager.getInstance().getPlayer());
    }

    /**
     * Writes a lesson folder whose index.xml names one audio file plus the given page elements,
     * gives that file a duration, registers the item with OCSPlayerBusiness, and requires init to
     * return 0 before playing.
     */
    private void playLesson(int id, String pages, int duration) throws Exception {
        File dir = new File(activity.getFilesDir(), "lesson" + id);
        dir.mkdirs();
        Files.writeString(new File(dir, "index.xml").toPath(), "<lesson id=\"" + id + "\" name=\"L\">"
                + "<media src=\"a.mp3\"/>" + pages + "</lesson>");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, "a.mp3").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        OCSItemEntity item = new OCSItemEntity();
        item.mLessonID = id;
        item.mUserID = "7";
        OCSPlayerBusiness.instance().setOCSItemEntities(new ArrayList<>(List.of(item)));
        assertEquals(0, OCSPlayerBusiness.instance().init(dir.getPath(), "index.xml"));
        view.play(item);
        TaskSettler.settle();
    }

    @Test
    public void seekedToTheSummaryIsTooShortAndRestudyPlayedThroughCompletesWithTheScore() throws Exception {
        // Pages run 0 to 5 and 5 to 10 against a 10000 ms medium; the second page is the summary.
        playLesson(9, "<page title=\"Intro\" start=\"0\" end=\"5\"/>"
                + "<page title=\"End\" start=\"5\" end=\"10\" summary=\"true\"/>", 10000);
        assertNotNull(findText(view, "1 / 2\nIntro"));

        // Paging down jumps to the summary without watching Intro, so the too-short-time text
        // shows instead of a score.
        view.findViewById(R.id.iv_page_down).performClick();
        TaskSettler.settle();
        assertNotNull(findText(view, activity.getString(R.string.ocs_study_uncomplete_time)));
        // Restudy logs "restudy", rewinds to 0 and returns to page 1 of 2.
        view.findViewById(R.id.btnReStudy).performClick();
        TaskSettler.settle();
        assertEquals("restudy", events.get(events.size() - 1));
        assertEquals(0, view.getCurrentTime(), 100);
        assertNotNull(findText(view, "1 / 2\nIntro"));

        // 5300 ms from 0 passes Intro's end of 5 into the summary, so learning completes and the
        // score reads 10.
        advance(5300);
        assertEquals("completeLearning", events.get(events.size() - 1));
        assertEquals("10", ((TextView) view.findViewById(R.id.tv_summarypage_score)).getText().toString());
    }

    @Test
    public void aTappedChoiceAnswersTheQuestionPagePlaybackPassesItAndTheSummaryCountsIt() throws Exception {
        playLesson(10, "<page title=\"Intro\" start=\"0\" end=\"2\"/>"
                + "<page title=\"Q\" start=\"2\" end=\"4\" pause=\"question\">"
                + "<option text=\"A\" correct=\"false\"/><option text=\"B\"/></page>"
                + "<page title=\"End\" start=\"4\" end=\"6\" summary=\"true\"/>", 6000);
        // At 3000 ms playback is inside the question page, which pauses and shows 2 / 3.
        advance(3000);
        assertFalse(view.isPlaying());
        assertNotNull(findText(view, "2 / 3\nQ"));

        // Option A is marked false and option B has no correct attribute; tapping B is expected to
        // count as right, giving a 100% rate.
        findText(view, "B").performClick();
        advance(1600);
        assertTrue(view.isPlaying());
        assertEquals("completeLearning", events.get(events.size() - 1));
        assertEquals("100%", ((TextView) view.findViewById(R.id.tv_summarypage_rate)).getText().toString());
        assertEquals("10", ((TextView) view.findViewById(R.id.tv_summarypage_score)).getText().toString());
    }

    @Test
    public void aStorySwitchKeepsTheHostsConfig() throws Exception {
        OCSPlayerConfig config = new OCSPlayerConfig();
        view.setPlayerConfig(config);
        playLesson(11, "<page title=\"Intro\" start=\"0\" end=\"5\"/>", 5000);
        // After command 1011 with null arguments the runtime must still hold the very config
        // instance the host set.
        view.notifyCommand(1011, null, null);
        TaskSettler.settle();
        assertSame(config, OCSRunTime.instance().getOCSPlayerConfig());
    }

    @Test
    public void changeScreenSwitchesOrientationTheBackKeyLeavesFullScreenAndTheLockBlocksIt() {
        List<Integer> orientations = new ArrayList<>();
        ScreenObserver observer = new ScreenObserver() {
            @Override
            public void onSizeChanged() {
            }

            @Override
            public void onOrientationChanged(int orientation) {
                orientations.add(orientation);
            }
        };
        ScreenObservable.getInstance().addObserver(observer);
        // changeScreen(true) asks for sensor landscape; a back key press is consumed and returns
        // to portrait.
        view.changeScreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // After iv_unlock is clicked, changeScreen(true) leaves the orientation unchanged, and the
        // observer has seen only the two earlier changes.
        view.findViewById(R.id.iv_unlock).performClick();
        view.changeScreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(List.of(Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT), orientations);
        // ScreenObservable is one shared instance, so the observer is removed to keep it out of
        // later tests.
        ScreenObservable.getInstance().deleteObserver(observer);
    }

    /**
     * Idles delay ms first, so the caller sets the gap between taps; down and up hit the view's
     * centre 50 ms apart, and nothing is settled here.
     */
    private void tap(int delay) {
        ShadowLooper.idleMainLooper(delay, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose whole text equals the argument, or null.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aVersion5ItemEndsInTheDecryptErrorAndRetryTriesAgain() {
        // A version "5" online item is expected to fail with the decrypt error, shown with a
        // refresh button, and to log exactly one error event.
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "5";
        item.mLessonID = 42;
        item.mXUserSign = "sign";
        item.mIsOnline = true;
        view.play(item);
        TaskSettler.settle();

        View refresh = view.findViewById(R.id.btn_refresh);
        assertTrue(refresh.isShown());
        String message = ((TextView) view.findViewById(R.id.tv_error_message)).getText().toString();
        assertTrue(message, message.startsWith(activity.getString(R.string.ocs_decrypt_error)));
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error "));

        refresh.performClick();
        TaskSettler.settle();
        // Refresh retries and logs the very same error string a second time.
        assertEquals(2, Collections.frequency(events, events.get(0)));

        // A video played while the player is hidden clears the error for when it shows again.
        view.setVisibility(View.GONE);
        playVideo(video("A", 60000));
        view.setVisibility(View.VISIBLE);
        assertFalse(refresh.isShown());
    }
}
