/*
 * Drives the OCSPlayerManager singleton against Robolectric's shadow media player. setUp writes a
 * two-page lesson, registers a 2000 ms fake medium for its a.mp3, loads the lesson through
 * OCSPlayerBusiness and AnswerModel, and adds a Recorder that logs each PlayerObservable callback
 * into events. Playback time moves only when idle advances the main looper's clock, so each test
 * starts or seeks and then idles a set number of milliseconds before it checks the log, the
 * progress and the playing state. tearDown removes the observer and releases both singletons, so
 * the next test starts with no player.
 */
package com.quavivik.ocs.playv5.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.model.AnswerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.IMediaPlayer;
import com.quavivik.ocs.playv5.observer.PlayerObservable;
import com.quavivik.ocs.playv5.observer.SimplePlayerObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OCSPlayerManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final OCSPlayerManager manager = OCSPlayerManager.getInstance();
    /**
     * Callback names in arrival order; tick and progress entries are mixed in among the lifecycle
     * events.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The position passed to each millisecond-interval callback, used to check how far apart ticks
     * are.
     */
    private final List<Integer> ticks = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    /** Two pages; the second is a question page that stops playback at 1.5 s. */
    @Before
    public void setUp() throws Exception {
        // Page 0 covers 0-1 s and page 1 covers 1-2 s; pauseAt='1.5' stops playback at 1500 ms
        // unless the question is handled.
        File dir = tmp.newFolder();
        Files.write(new File(dir, "index.xml").toPath(), ("<lesson><media src='a.mp3'/>"
                + "<page start='0' end='1'/><page start='1' end='2' pause='question' pauseAt='1.5'/>"
                + "</lesson>").getBytes(StandardCharsets.UTF_8));
        // MediaInfo(2000, 0) gives the fake medium a 2000 ms duration and no preparation delay,
        // matching the lesson's last page end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, "a.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        OCSPlayerBusiness.instance().setOCSItemEntities(Collections.singletonList(new OCSItemEntity()));
        OCSPlayerBusiness.instance().init(dir.getPath(), "index.xml");
        AnswerModel.getInstance().init();
        PlayerObservable.getInstance().addObserver(recorder);
        // The recorder is added twice, yet the order check in the first test expects each
        // lifecycle event only once.
        PlayerObservable.getInstance().addObserver(recorder);
    }

    @After
    public void tearDown() {
        PlayerObservable.getInstance().deleteObserver(recorder);
        manager.release();
        OCSPlayerBusiness.instance().release();
    }

    /**
     * Advances the looper clock by ms and runs every message due in that span, which drives the
     * player's timers.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsTheRegisteredMediumToItsEndWithObserverCallsInOrder() {
        // With question page 1 answered and mPlayWhenQuestionPage set, playback is expected to run
        // past the 1.5 s pause point to the end.
        AnswerModel.getInstance().setAnswer(1, true);
        OCSPlayerBusiness.instance().getCurrentOCSItem().mPlayWhenQuestionPage = true;
        // No player exists until start creates one.
        assertNull(manager.getPlayer());
        manager.start();
        idle(3000);

        List<String> order = new ArrayList<>(events);
        order.removeIf(e -> e.equals("tick") || e.equals("progress"));
        assertEquals(List.of("connecting", "prepared", "play", "completion"), order);
        // Index 3 is the first event after connecting, prepared and play, so ticks start before
        // any progress report.
        assertEquals("tick", events.get(3));
        assertTrue(events.contains("progress"));
        // The last progress report comes just before completion, which is the final event.
        assertEquals("progress", events.get(events.size() - 2));
        // Consecutive tick positions must be less than 100 ms apart, e.g. 400 then 480 passes.
        for (int i = 1; i < ticks.size(); i++) {
            assertTrue("tick gap " + (ticks.get(i) - ticks.get(i - 1)), ticks.get(i) - ticks.get(i - 1) < 100);
        }
        assertFalse(manager.isPlaying());
    }

    @Test
    public void seekWithoutResumeStaysPausedAndPagingLandsOnPageStarts() {
        manager.start();
        idle(300);
        assertTrue(manager.isPlaying());
        events.clear();

        // A seek with false as its second argument pauses first, then seeks to 800 ms and does not
        // resume.
        manager.seekTo(800, false);
        idle(300);
        assertEquals(List.of("pause", "seekStart 800", "seekComplete 800"), events);
        assertFalse(manager.isPlaying());
        assertEquals(800, manager.getProgress());

        // after a user pause, paging forward does not resume either
        manager.userAction = 2;
        // pageForward seeks to the start of the next page, 1000 ms, and the test expects playback
        // to stay paused.
        manager.pageForward();
        idle(300);
        assertEquals(1000, manager.getProgress());
        assertFalse(manager.isPlaying());

        manager.userAction = 1;
        OCSPlayerBusiness.instance().setCurPagePostion(1); // as the courseware does on a page change
        // pageBackward from page 1 targets 0 ms and reports seekStart before any idling; after 100
        // ms the test expects playback to be running.
        manager.pageBackward();
        assertEquals("seekStart 0", events.get(events.size() - 1));
        idle(100);
        assertTrue(manager.isPlaying());
    }

    @Test
    public void playbackStopsAtAPausePointUntilThePageIsPassed() {
        // Without an answer, playback halts at the 1500 ms pause point; after 1700 ms of idling
        // the progress is expected between 1500 and 1600.
        manager.start();
        idle(1700);
        assertFalse(manager.isPlaying());
        assertTrue(manager.getProgress() >= 1500 && manager.getProgress() < 1600);
        // The real play time counted so far covers at least the 1500 ms played before the pause.
        assertTrue(OCSPlayerBusiness.instance().getSingleRealPlayTime() >= 1500);

        // A second start plays past the pause; the remaining 500 ms fit inside 1000 ms of idling,
        // so completion is logged.
        manager.start();
        idle(1000);
        assertTrue(events.contains("completion"));

        // reset drops the player, so getPlayer returns null again.
        manager.reset();
        assertNull(manager.getPlayer());
    }

    /**
     * Extends SimplePlayerObserver, so only the callbacks overridden here add entries to events
     * and ticks.
     */
    private class Recorder extends SimplePlayerObserver {
        @Override
        public void onConnecting(IMediaPlayer mp) {
            events.add("connecting");
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            events.add("prepared");
        }

        @Override
        public void onPlay(IMediaPlayer mp) {
            events.add("play");
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onCompletion() {
            events.add("completion");
        }

        @Override
        public void onSeekStart(IMediaPlayer mp, int target) {
            events.add("seekStart " + target);
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp, int position) {
            events.add("seekComplete " + position);
        }

        @Override
        public void onProgressChanged(int position, int duration) {
            events.add("progress");
        }

        @Override
        public void onMilliSecondInterval(int position, int duration) {
            events.add("tick");
            ticks.add(position);
        }
    }
}
