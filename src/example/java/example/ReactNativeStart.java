/*
 * Runs one JUnit test under Robolectric that drives five scenarios in a fixed order: phone login,
 * the message activity, live rooms, the OCS player view and the screenshot watcher. They share one
 * host activity and one React context, which are set up first. Helpers find modules by name, call
 * @ReactMethod methods by reflection, start whatever activity the code under test asked for, and
 * read visible texts off view trees. After every step the main looper is pumped so that posted
 * work runs before the next line is printed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galravik.BjyPackage;
import com.garrivia.screenshotcatch.ScreenShotFileObserverManager;
import com.garrivia.screenshotcatch.ScreenShotLister;
import com.mitalia.classx.reactocs.FixedOCSPlayView;
import com.mitalia.classx.reactocs.OCSPackage;
import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.quavivik.OCSRunTime;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.selrimex.MessageActivity;
import com.selrimex.R;
import com.selrimex.SelriMexPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: does React Native's part under Robolectric (the Android host here). It makes the
 * context with a current activity, takes the modules from the packages, calls their methods with
 * sample input, and prints each event that reaches JS. Run it with: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeStart {

    /**
     * Shared by every scenario; the React context reports it as the current activity, and
     * launchStarted reads the intents it was asked to start.
     */
    private Activity mActivity;
    /**
     * Built once in start() and handed to every package, so all modules and the view manager see
     * the same current activity and event listener.
     */
    private ReactApplicationContext mContext;

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so it is in the foreground
        // before any module touches it.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Must come before any module is created, since modules are built later from this context.
        mContext.setCurrentActivity(mActivity);
        // The suffix is added only when a view tag comes with the event; module events have none,
        // view events name their view.
        mContext.setJSEventListener((name, data, viewTag) -> System.out.println(
                "JS <- event " + name + " " + data + (viewTag == null ? "" : " from view " + viewTag)));

        // Order matters: oneKeyLogin and liveRooms take their pages from mActivity's queue of
        // started intents, and ocsPlayer later replaces mActivity's content view.
        oneKeyLogin();
        messageActivity();
        liveRooms();
        ocsPlayer();
        screenshotWatcher();
    }

    /** The screenshot watcher, a library part that React Native does not reach. */
    private void screenshotWatcher() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        // The folder must exist before the file below can be created in it.
        dir.mkdirs();
        ScreenShotFileObserverManager manager = new ScreenShotFileObserverManager();
        manager.registerScreenShotFileObserver(new ScreenShotLister() {
            @Override
            public void beginScreenShot(String path) {
                System.out.println("screenshot begins " + path);
            }

            @Override
            public void finishScreenShot(String path) {
                System.out.println("screenshot written " + path);
            }
        });
        // Creating a file in the watched folder is what the registered listener should report.
        new File(dir, "shot.png").createNewFile();
        // Real time, not looper time, so the watcher gets a chance to notice the file before it is
        // unregistered.
        Thread.sleep(1500);
        manager.unRegisterScreenShotFileObserver();
    }

    private void oneKeyLogin() throws Exception {
        TelephonyManager telephony = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives the emulated phone a ready SIM and a line number before the login module is used.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setLine1Number("13812345678");
        NativeModule login = module(new SelriMexPackage(), "OneKeyLogin");
        call(login, "initAuthSDKInfo", "sample-auth-sdk-info");

        call(login, "showOneKeyLogin", JavaOnlyMap.of("loginBtnText", "一键登录", "mainColor", "#FF6A00"));
        // Consumes the intent that showOneKeyLogin started and brings that page up.
        Activity page = launchStarted().get();
        System.out.println("auth page shows " + texts(page.getWindow().getDecorView()));
        tap(page.getWindow().getDecorView().findViewWithTag(AuthPageActivity.TAG_LOGIN_BUTTON));

        // An empty options map this time; the second page is left through the view tagged
        // other_login_tv.
        call(login, "showOneKeyLogin", new JavaOnlyMap());
        page = launchStarted().get();
        tap(page.getWindow().getDecorView().findViewWithTag("other_login_tv"));
    }

    private void messageActivity() {
        // A separate activity, not mActivity, so its result code and result intent belong to it
        // alone.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_number)).setText("13812345678");
        tap(activity.findViewById(R.id.auth_btn));
        System.out.println("MessageActivity result " + shadowOf(activity).getResultCode() + " "
                + shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    private void liveRooms() throws Exception {
        NativeModule bjy = module(new BjyPackage(), "BjyModule");
        call(bjy, "initSdkDomain", "sample-env");
        // Prints whatever the module passes back, as JS would receive it.
        Callback callback = args -> System.out.println("JS <- callback " + Arrays.toString(args));
        JavaOnlyMap room = JavaOnlyMap.of("roomId", "2001", "user_name", "Ann", "user_number", "10086",
                "user_role", 0, "sign", "sample-sign", "token", "sample-token");
        // Each room method gets the same room map, and each is expected to start one activity.
        for (String method : new String[] {"playOTOLive", "playScRoomLive", "playNormalLive", "playBackRoom"}) {
            // BjyModule drops calls within 500 ms of the last one.
            Thread.sleep(600);
            call(bjy, method, room, callback);
            ActivityController<? extends Activity> controller = launchStarted();
            System.out.println(controller.get().getClass().getSimpleName() + " shows "
                    + texts(controller.get().getWindow().getDecorView()).toString().replace("\n", ", "));
            System.out.println("room closed");
            // finish() and then pause, stop and destroy tear the room down fully before the next
            // one is launched.
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        // Waits past the module's drop window again before the last call.
        Thread.sleep(600);
        // A map with only roomId; the latest toast text is printed afterwards.
        call(bjy, "playBackRoom", JavaOnlyMap.of("roomId", "2001"), callback);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    private void ocsPlayer() throws Exception {
        // OCSPackage returns a one-element list, so get(0) is its only view manager; the cast is
        // unchecked.
        ViewManager<View> manager = new OCSPackage().createViewManagers(mContext).get(0);
        // 7 is the view tag that would come from JS.
        View view = manager.createView(7, new ThemedReactContext(mContext, mContext.getCurrentActivity()));
        mActivity.setContentView(view);
        System.out.println("view manager " + manager.getName() + " made view 7");
        JavaOnlyMap lesson = JavaOnlyMap.of("TenantID", "sample-tenant", "UserName", "Ann", "UserID", "10086",
                "Title", "Sample lesson", "CoursewareID", "42", "UserSign", "sample-sign", "Env", "qa",
                "AutoPlay", false, "ProgressBackground", "#FF6A00");
        // Finds the setter annotated for the ocsItemEntity prop and calls it with (view, value),
        // as a prop update from JS would; if none matches, no lesson is set.
        for (Method method : manager.getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals("ocsItemEntity")) {
                System.out.println("JS -> RNOCSPlayer prop ocsItemEntity " + lesson);
                method.invoke(manager, view, lesson);
            }
        }
        // The licence server refuses the lesson, so startPlay ends in onOCSError.
        command(manager, view, "startPlay");
        // The player's own video mode needs no licence; the commands then act on the video.
        String path = "/sdcard/sample.mp4";
        // Registers a 20000 ms clip with no preparation delay for this path, so the emulated media
        // player can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The config lives on the process-wide runtime, so video mode stays on for any later use
        // in this run.
        OCSRunTime.instance().getOCSPlayerConfig().videoMode = true;
        OCSItemEntity video = new OCSItemEntity();
        video.mLessonName = "Sample video";
        video.mMediaPath = path;
        System.out.println("video mode plays " + path);
        ((FixedOCSPlayView) view).ocsPlayerView.play(video);
        // settle(0) lets the prepare finish; settle(3000) then lets 3 s of play time pass before
        // the commands.
        settle(0);
        settle(3000);
        command(manager, view, "getPlayerStatusInfo");
        command(manager, view, "seekTo", 10);
        command(manager, view, "pausePlay");
        command(manager, view, "resumePlay");
        command(manager, view, "getPlayerStatusInfo");
        // Lets 11 s more of play time pass before the next lesson is requested.
        settle(11000);
        command(manager, view, "playNext", JavaOnlyMap.of("TenantID", "sample-tenant", "UserName", "Ann",
                "UserID", "10086", "Title", "Next lesson", "CoursewareID", "43", "UserSign", "sample-sign"));
        command(manager, view, "destroyPlay");
    }

    /**
     * Prints, for example, "JS -> RNOCSPlayer command seekTo[10]"; with no args Arrays.toString
     * gives "[]".
     */
    private static void command(ViewManager<View> manager, View view, String name, Object... args) {
        System.out.println("JS -> RNOCSPlayer command " + name + Arrays.toString(args));
        manager.receiveCommand(view, name, JavaOnlyArray.of(args));
        settle(0);
    }

    /** Lets the given play time pass, then lets the player's worker tasks finish. */
    private static void settle(int ms) {
        // Advances the looper clock by ms and runs every task due by then.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        // 15 rounds of 20 ms give the worker threads at least 300 ms of real time, running on the
        // main looper whatever they post in between.
        for (int i = 0; i < 15; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs what was posted during the last sleep.
        idle();
    }

    /**
     * Builds the package's modules against the shared context and returns the first one whose
     * getName() matches, throwing when none does.
     */
    private NativeModule module(ReactPackage reactPackage, String name) {
        for (NativeModule module : reactPackage.createNativeModules(mContext)) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new IllegalArgumentException("No module " + name);
    }

    /** Calls a module method as the bridge does: by name, and only if it is a @ReactMethod. */
    private static void call(NativeModule module, String method, Object... args) throws Exception {
        // The first method with the name and the annotation wins; overloads are not told apart,
        // and getMethods gives no set order.
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
                List<String> shown = new ArrayList<>();
                for (Object arg : args) {
                    // Callbacks print as "callback", so "initAuthSDKInfo" shows as "JS ->
                    // OneKeyLogin.initAuthSDKInfo[sample-auth-sdk-info]".
                    shown.add(arg instanceof Callback ? "callback" : String.valueOf(arg));
                }
                System.out.println("JS -> " + module.getName() + "." + method + shown);
                // The number and types of args must fit the method, or invoke throws.
                candidate.invoke(module, args);
                idle();
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Starts the activity that the current activity asked for, as the device would. */
    private ActivityController<? extends Activity> launchStarted() throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the queue and gives null when nothing was
        // started, in which case getComponent() throws.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        // asSubclass throws when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent goes to the new activity, so its getIntent() carries the extras the caller
        // put in.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * Prints the texts under the view, clicks it and runs the click's posted work.
     */
    private static void tap(View view) {
        System.out.println("tap " + texts(view));
        view.performClick();
        idle();
    }

    /**
     * Depth-first, in child order; EditText and Button are TextViews, so their text is collected
     * too.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so the result is only what a user
        // could see.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Runs the main-looper tasks already due without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
