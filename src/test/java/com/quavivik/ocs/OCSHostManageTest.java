/*
 * Checks host-line switching in the shared OCSHostManage singleton and how the chosen line is
 * stored per environment. While switching is on, a courseware API host moves to the next entry of
 * COURSEWARE_API_HOSTS. The test expects the last entry to wrap back to the first. init then hands
 * the stored line to OCSDecrypter. Alpha and beta each read back their own first entries. The
 * singleton and OCSRunTime keep their state between tests, so tearDown turns switching back on and
 * restores the release environment.
 */
package com.quavivik.ocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitalia.makerx.ocs.decrypt.OCSDecrypter;
import com.quavivik.OCSRunTime;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class OCSHostManageTest {
    /**
     * Both fields point at process-wide state; the second test relies on a line stored by earlier
     * calls on the same instance.
     */
    private final OCSHostManage hosts = OCSHostManage.getInstance();
    private final String[] api = OCSHostManage.COURSEWARE_API_HOSTS;

    @After
    public void tearDown() {
        OCSRunTime.instance().setOpenSwitchLine(true);
        RunTimeManager.instance().setEnvironment(HJEnvironment.ENV_RELEASE);
    }

    @Test
    public void switchesTheCoursewareLineOnlyWhileSwitchingIsOnAndWraps() {
        OCSRunTime.instance().setOpenSwitchLine(false);
        // With switching off, the URL comes back unchanged, path included, and the current host is
        // still the first entry.
        assertEquals(api[0] + "/lesson", hosts.switchCoursewareApiHost(api[0] + "/lesson"));
        assertEquals(api[0], hosts.getNowHost(api[0]));

        OCSRunTime.instance().setOpenSwitchLine(true);
        // A URL with a path maps to the bare next host, and getNowHost then answers with the new
        // host whether asked with the old host alone or with a path.
        assertEquals(api[1], hosts.switchCoursewareApiHost(api[0] + "/lesson"));
        assertEquals(api[1], hosts.getNowHost(api[0]));
        assertEquals(api[1], hosts.getNowHost(api[0] + "/lesson"));
        // The test expects a switch from the third entry to give the first one, and expects a URL
        // that matches no known host to give null.
        assertEquals(api[0], hosts.switchCoursewareApiHost(api[2]));
        assertNull(hosts.switchCoursewareApiHost("https://elsewhere.example"));
    }

    @Test
    public void storedLinesAreReadBackPerEnvironment() {
        // Switching from the second entry stores the third as the current line, and init passes
        // that stored line to the decrypter.
        hosts.switchCoursewareApiHost(api[1]);
        hosts.init();
        assertEquals(api[2], OCSDecrypter.getInstance().getHost());
        // Picks file host index 1 for release; the release block below expects to read that choice
        // back after visiting alpha.
        hosts.setNowHJFileHost(1);

        // Alpha starts from its own first API and file hosts, untouched by what release has
        // stored.
        RunTimeManager.instance().setEnvironment(HJEnvironment.ENV_ALPHA);
        hosts.init();
        assertEquals(OCSHostManage.COURSEWARE_API_HOSTS_ALPHA[0], OCSDecrypter.getInstance().getHost());
        assertEquals(OCSHostManage.HJ_FILE_HOSTS_ALPHA[0], hosts.getNowHJFileHost());

        // Back in release, init restores both stored choices: the third API line and file host
        // index 1.
        RunTimeManager.instance().setEnvironment(HJEnvironment.ENV_RELEASE);
        hosts.init();
        assertEquals(api[2], OCSDecrypter.getInstance().getHost());
        assertEquals(OCSHostManage.HJ_FILE_HOSTS[1], hosts.getNowHJFileHost());

        // getNowAPIHost follows the current environment without another init call.
        RunTimeManager.instance().setEnvironment(HJEnvironment.ENV_BETA);
        assertEquals(OCSHostManage.COURSEWARE_API_HOSTS_BETA[0], hosts.getNowAPIHost());
    }
}
