/*
 * Exercises OCSPlayerBusiness, the singleton that parses a lesson folder's index.xml into page
 * times and flags, answers page lookups by index and by millisecond position, and saves and
 * restores play data together with AnswerModel. Each test starts from release() and a two-item
 * list whose second item (lesson 7, version "3") is made current, so queries such as isVersion3
 * and getCurrentOCSItem read that item. The test expects init to return 0 on success, the parse
 * error code for broken XML or bad times, and ERROR_NO_INDEX when the index file is missing.
 */
package com.quavivik.ocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivik.ocs.model.AnswerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OCSPlayerBusinessTest {
    /** Pages 0-10 s, 10-20 s (question, stops at 15 s), a gap, 25-30 s (summary). */
    static final String LESSON = "<lesson id='7' name='Colours'><media src='a.mp3'/>"
            + "<page title='Red' start='0' end='10'/>"
            + "<page title='Quiz' start='10' end='20' pause='question' pauseAt='15'/>"
            + "<page title='End' start='25' end='30' summary='true'/></lesson>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final OCSPlayerBusiness business = OCSPlayerBusiness.instance();

    @Before
    public void setUp() {
        // The singleton outlives each test, so release comes first to drop any lesson or play data
        // left by an earlier test.
        business.release();
        OCSItemEntity item = new OCSItemEntity();
        item.mVersion = "3";
        item.mLessonID = 7;
        item.mUserID = "u1";
        // The first entry is a blank placeholder; position 1 selects the real item, and after
        // reset the test expects position 1 again.
        business.setOCSItemEntities(Arrays.asList(new OCSItemEntity(), item));
        business.setCurPagePostion(1);
    }

    /**
     * Writes xml as index.xml into a fresh temporary folder and returns that folder, so each init
     * call reads its own lesson.
     */
    static File lessonDir(TemporaryFolder tmp, String xml) throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "index.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    @Test
    public void lessonFolderLoadsAndAnswersPageQueries() throws Exception {
        // init takes the folder path and the index file name separately; 0 means the lesson
        // loaded.
        assertEquals(0, business.init(lessonDir(tmp, LESSON).getPath(), "index.xml"));

        assertEquals("7", business.getLessonInfo().getLessonId());
        assertEquals(3, business.getPageCount());
        assertEquals("Quiz", business.getPageInfoByIndex(1).getTitle());
        assertTrue(business.isVersion3());
        // Each page's own start time maps back to that page in both directions and in the default
        // lookup, so page starts are exact boundaries.
        for (int page = 0; page < 3; page++) {
            int start = business.getPageTimeByPageIndex(page).startTime;
            assertEquals(page, business.getPageIndexByMsec(start, true));
            assertEquals(page, business.getPageIndexByMsec(start, false));
            assertEquals(page, business.getPageIndexByMsec(start));
        }
        assertNull(business.getPageTimeByPageIndex(-1));
        assertNull(business.getPageTimeByPageIndex(3));
        // Times are written in seconds in the XML and read in milliseconds here: end='20' gives
        // 20000.
        assertEquals(20000, business.getPageTimeByPageIndex(1).endTime);

        // Only the page with pause='question' is a pause page; page 0 has no pause attribute.
        assertTrue(business.isPausePage(1));
        assertFalse(business.isPausePage(0));
        // The pause time is exact: pauseAt='15' gives 15000 ms, so 14999 is not yet a pause and
        // 20000 is past it.
        assertFalse(business.isPauseTime(14999));
        assertTrue(business.isPauseTime(15000));
        assertFalse(business.isPauseTime(20000));
        assertTrue(business.isSummaryPage(2));
        assertFalse(business.isSummaryPage(1));
        assertTrue(business.hasSummaryEle());
    }

    @Test
    public void malformedIndexGivesTheParseErrorCode() throws Exception {
        int parseError = OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
        // Four bad inputs all give the parse error: truncated XML, an end before its start, a
        // non-numeric time, and a bad attribute on the lesson element.
        assertEquals(parseError, business.init(lessonDir(tmp, "<lesson><page start='0'").getPath(), "index.xml"));
        assertEquals(parseError, business.init(lessonDir(tmp, "<lesson><page start='5' end='2'/></lesson>").getPath(), "index.xml"));
        assertEquals(parseError, business.init(lessonDir(tmp, "<lesson><page start='x' end='2'/></lesson>").getPath(), "index.xml"));
        assertEquals(parseError, business.init(lessonDir(tmp, "<lesson start='nope'><page start='0' end='2'/></lesson>").getPath(), "index.xml"));
        // An empty folder has no index file, and after these failed loads no lesson info is left
        // behind.
        assertEquals(OCSPlayerBusiness.ERROR_NO_INDEX, business.init(tmp.newFolder().getPath(), "index.xml"));
        assertNull(business.getLessonInfo());
    }

    @Test
    public void ambiguousPositionsSettleByDirection() throws Exception {
        business.init(lessonDir(tmp, LESSON).getPath(), "index.xml");
        // a seek landing just short of a page start counts forward, not backward
        assertEquals(1, business.getPageIndexByMsec(9980, true));
        assertEquals(0, business.getPageIndexByMsec(9980, false));
        // the gap 20-25 s
        assertEquals(2, business.getPageIndexByMsec(22000, true));
        // No page covers 22000 ms, so a forward search picks the next page (2) and a backward
        // search picks the page that ended (1).
        assertEquals(1, business.getPageIndexByMsec(22000, false));
        // past the end and before the start clamp
        assertEquals(2, business.getPageIndexByMsec(99000, true));
        // 99000 lies past the last page's end at 30000 and is clamped to page 2; -5 is clamped to
        // page 0.
        assertEquals(0, business.getPageIndexByMsec(-5, false));
    }

    @Test
    public void itemsSurviveResetAndPlayDataIsSavedPerLesson() throws Exception {
        String dir = lessonDir(tmp, LESSON).getPath();
        business.init(dir, "index.xml");
        AnswerModel.getInstance().init();
        // The summary page is not seekable before any answer has been recorded.
        assertFalse(AnswerModel.getInstance().canSeekPagePos(2));
        AnswerModel.getInstance().setAnswer(1, true);
        business.setCurPagePostion(2);
        // Saves an exit time of 26000 ms, inside the summary page (25-30 s), while the current
        // page is 2.
        business.saveUserPlayData(26000);

        // The test expects reset to drop the user data while the item list stays loaded and the
        // current item is still lesson 7.
        business.reset();
        assertNull(business.getUserData());
        assertEquals(1, business.getCurPagePostion());
        assertEquals(7, business.getCurrentOCSItem().mLessonID);

        // Reloading the same folder brings back the saved record: the exit time, a history entry
        // for page 2, a seekable page 2 and a 100 percent correct rate from the one right answer.
        business.init(dir, "index.xml");
        AnswerModel.getInstance().init();
        assertEquals(26000, business.getUserData().getExitTimeInMills());
        assertEquals(2, business.getUserData().getStoryHistories().get(0).pageIndex);
        assertTrue(AnswerModel.getInstance().canSeekPagePos(2));
        assertEquals(100, AnswerModel.getInstance().getCorrectRate());

        // clearStudyRecord sets the saved exit time back to 0 and makes page 2 unseekable again.
        business.clearStudyRecord();
        assertEquals(0, business.getUserData().getExitTimeInMills());
        assertFalse(AnswerModel.getInstance().canSeekPagePos(2));
    }
}
