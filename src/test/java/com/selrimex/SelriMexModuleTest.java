/*
 * Tests SelriMexModule through its React package: a React context points at a host activity, and
 * every event the module sends to JS is logged as name plus data. SIM state and line number are
 * set on the shadow TelephonyManager to steer the module, and initAuthSDKInfo runs before
 * showOneKeyLogin. The auth page the module starts is built by the test from the started intent,
 * and outcomes are read from the event log, whether a page was started, and whether it finishes.
 */
package com.selrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.mobile.auth.gatewayauth.AuthPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelriMexModuleTest {

    private final List<String> events = new ArrayList<>();
    private Activity host;
    private ReactApplicationContext context;
    private SelriMexModule module;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setCurrentActivity(host);
        // Each event is logged as its name, a space and the data's string form, e.g. "OTHERLOGIN
        // {}".
        context.setJSEventListener((name, data, viewTag) -> events.add(name + " " + data));
        // The first module the package creates is taken to be SelriMexModule; the cast fails
        // otherwise.
        module = (SelriMexModule) new SelriMexPackage().createNativeModules(context).get(0);
        shadowOf(telephony()).setLine1Number("13812345678");
    }

    @Test
    public void withSimReadyLoginSendsTokenToJsAndClosesThePage() {
        setSim(TelephonyManager.SIM_STATE_READY);
        AuthPageActivity page = initAndShow(JavaOnlyMap.of("loginBtnText", "Go"));

        // The login button, found by its tag, must send exactly one ONEKEYLOGIN event carrying a
        // 36-character token of hex digits and dashes, and close the page.
        page.getWindow().getDecorView().findViewWithTag(AuthPageActivity.TAG_LOGIN_BUTTON).performClick();
        idle();
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).matches("ONEKEYLOGIN \\{token=[0-9a-f-]{36}}"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutSimShowSendsOtherLoginAndOpensNothing() {
        setSim(TelephonyManager.SIM_STATE_ABSENT);
        // With no SIM the module sends OTHERLOGIN and starts no page.
        module.initAuthSDKInfo("secret");
        idle();
        module.showOneKeyLogin(new JavaOnlyMap());
        idle();
        assertEquals(List.of("OTHERLOGIN {}"), events);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void failureOtherThanCancelSendsOtherLoginAndCancelSendsNothing() {
        setSim(TelephonyManager.SIM_STATE_READY);
        module.initAuthSDKInfo("secret");
        idle();
        // The SIM goes after the environment check passed: the token request fails.
        setSim(TelephonyManager.SIM_STATE_ABSENT);
        module.showOneKeyLogin(new JavaOnlyMap());
        idle();
        assertEquals(List.of("OTHERLOGIN {}"), events);
        assertNull(shadowOf(host).getNextStartedActivity());

        events.clear();
        setSim(TelephonyManager.SIM_STATE_READY);
        AuthPageActivity page = show(new JavaOnlyMap());
        // Back on the page closes it without any event, unlike the failure above.
        page.onBackPressed();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(List.of(), events);
    }

    @Test
    public void otherLoginViewSendsOtherLoginAndSwitchViewOnlyClosesThePage() {
        setSim(TelephonyManager.SIM_STATE_READY);
        AuthPageActivity page = initAndShow(new JavaOnlyMap());
        // other_login_tv reports OTHERLOGIN and closes; switch_acc_tv below only closes.
        page.getWindow().getDecorView().findViewWithTag("other_login_tv").performClick();
        idle();
        assertEquals(List.of("OTHERLOGIN {}"), events);
        assertTrue(page.isFinishing());

        events.clear();
        page = show(new JavaOnlyMap());
        page.getWindow().getDecorView().findViewWithTag("switch_acc_tv").performClick();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(List.of(), events);
    }

    @Test
    public void afterTheHostIsRecreatedTheLoadingDialogShowsOnTheNewHost() {
        setSim(TelephonyManager.SIM_STATE_READY);
        initAndShow(new JavaOnlyMap());
        // A new host replaces the old one in the context; the loading dialog shown next must
        // belong to the new host.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        context.setCurrentActivity(host);
        show(new JavaOnlyMap());
        assertSame(host, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    private AuthPageActivity initAndShow(ReadableMap options) {
        module.initAuthSDKInfo("secret");
        idle();
        return show(options);
    }

    /** Shows the page as JS asks, then lets the device start the activity the module started. */
    private AuthPageActivity show(ReadableMap options) {
        module.showOneKeyLogin(options);
        // getNextStartedActivity removes the intent from the host's queue; if the module started
        // nothing it returns null and getComponent throws.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthPageActivity.class.getName(), started.getComponent().getClassName());
        AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class, started).setup().get();
        idle();
        return page;
    }

    private void setSim(int state) {
        shadowOf(telephony()).setSimState(state);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static void idle() {
        // Runs the main looper tasks due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
