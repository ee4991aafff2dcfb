/*
 * Drives the app's activities under Robolectric, shadowing ImplBasePluginMainActivity with
 * ShadowGame so that onACB calls are recorded instead of run. Before each test, setUp points
 * translate.url at a local TranslateService that is started once and then reused. It also mounts a
 * fresh temporary external-storage directory under target and clears the recorded calls. Each test
 * then starts an activity, acts on it and checks its logs, files, toasts, dialogs or recorded
 * calls.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mig.MigCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import translate.TranslateService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowGame.class)
public class AppTest {
    /** The game's native side: records what reached it. */
    @Implements(ImplBasePluginMainActivity.class)
    public static class ShadowGame extends ShadowActivity {
        /**
         * Static because each activity gets its own shadow; setUp clears it so calls from one test
         * don't leak into the next.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        public void onACB(String str, boolean b) {
            // Recorded as text and flag, for example "inner_ad true".
            calls.add(str + " " + b);
        }
    }

    private static String translateUrl;
    private File obb;

    @Before
    public void setUp() throws Exception {
        // The server is started only while the static field is empty, then reused.
        if (translateUrl == null) translateUrl = TranslateService.start();
        // Reset every time because translationFailsToEmptyWhenTheServiceIsDown points the property
        // at an unused port.
        System.setProperty("translate.url", translateUrl);
        // A new directory per test, so the OBB file starts absent.
        File external = Files.createTempDirectory(new File("target").toPath(), "external").toFile();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(external.getAbsolutePath());
        ShadowGame.calls.clear();
        obb = new File(external, "Android/obb/com.pritatec.zskfsjmn.mi/main.61.com.shoujocity.sc3d.obb");
    }

    /**
     * setup() takes the activity through creation and resume.
     */
    private MyMainActivity start() {
        return Robolectric.buildActivity(MyMainActivity.class).setup().get();
    }

    /**
     * Matches a substring in any message logged under the tag.
     */
    private boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(msg));
    }

    @Test
    public void splashOpensTheGameAfterThreeSeconds() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue((splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Advances the main looper's clock by three seconds so the splash screen's delayed start
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MyMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startUpInstallsTheGameDataAndReadsTheAtlas() throws Exception {
        MyMainActivity activity = start();
        assertEquals(16, obb.length());
        assertTrue(new File(activity.getFilesDir(), "model.bin").exists());
        assertEquals(243, activity.readpng("icon_a").length);
        assertNull(activity.readpng("unknown"));
        assertTrue(logged("middleClass", "init MyMainActivity"));

        // Replacing the OBB with one byte and starting again checks that an existing file is not
        // rewritten.
        Files.write(obb.toPath(), new byte[]{1});
        start();
        assertEquals("an installed OBB is left alone", 1, obb.length());
    }

    @Test
    public void lifeCycleAndBackGoToTheAdSdk() {
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        // The back key is expected to show up as otherExit in the log.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().destroy();
        for (String call : new String[]{"onResume", "otherExit", "onPause", "onDestroy"}) {
            assertTrue(call, logged("middleClass", call));
        }
    }

    @Test
    public void touchesAreCountedThenDispatched() {
        MyMainActivity activity = start();
        List<MotionEvent> seen = new ArrayList<>();
        activity.getWindow().getDecorView().setOnTouchListener((v, e) -> seen.add(e));
        // The counter is a shared singleton, so the test compares against the count before rather
        // than an absolute value.
        int before = MigCounter.getInstance().touches;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(before + 1, MigCounter.getInstance().touches);
        assertEquals(1, seen.size());
    }

    @Test
    public void gameAdCallsAreAnswered() {
        MyMainActivity activity = start();
        activity.onJniCall("inner_ad");
        activity.onJniCall("Interstitial");
        activity.onJniCall("other");
        // Answers are posted to the main looper, so nothing is recorded until it idles. After that
        // only inner_ad and Interstitial are answered, both with true.
        assertTrue("reaches the game only through the handler", ShadowGame.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("inner_ad true", "Interstitial true"), ShadowGame.calls);
        assertTrue(logged("middleClass", "InsertAD"));
    }

    @Test
    public void customerServiceButtonOpensTheDialog() {
        MyMainActivity activity = start();
        activity.addBtn();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Button btn = (Button) content.getChildAt(content.getChildCount() - 1);
        assertEquals(80, btn.getLayoutParams().width);
        btn.performClick();
        assertEquals("客服联系", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void translationFromDictionaryAndService() throws Exception {
        MyMainActivity activity = start();
        assertEquals("开始游戏", activity.onTranslate("Start GAME"));
        // Input that is only digits, already Chinese, or this markup mix is expected to translate
        // to "".
        assertEquals("", activity.onTranslate("12345"));
        assertEquals("", activity.onTranslate("你好"));
        assertEquals("", activity.onTranslate("gold,<color=#fff>5</color>"));
        activity.translated.put("ready?", "准备好了吗？");
        // The expected result keeps the tags and comma in place and swaps only the known phrase.
        assertEquals("<color=red>准备好了吗？,<size=20>", activity.onTranslate("<color=red>ready?,<size=20>"));

        activity.onTranslate("New World");
        activity.wait_translate("wait_translate.txt", null);
        // Polls up to 75 times every 200 ms, about 15 seconds, until the queue is empty and no
        // translation is running.
        for (int i = 0; i < 75 && (!activity.waite_translate.isEmpty() || activity.isTranslateRuning); i++) {
            Thread.sleep(200);
        }
        String saved = new String(Files.readAllBytes(new File(activity.getFilesDir(), "dictionary.txt").toPath()), "UTF-8");
        // Entries are expected in lowercase as key|value; gold shop and new level come from
        // neither onTranslate call above.
        assertTrue(saved, saved.contains("new world|新世界") && saved.contains("gold shop|金币商店") && saved.contains("new level|新等级"));
        // A fresh activity must read the saved dictionary back.
        assertEquals("新世界", start().onTranslate("new world"));
    }

    @Test
    public void translationFailsToEmptyWhenTheServiceIsDown() {
        // Nothing listens on port 1, so the connection fails and request returns "".
        System.setProperty("translate.url", "http://127.0.0.1:1");
        assertEquals("", GoogleTranslateUtil.getInstance().request("new world"));
    }

    @Test
    public void sensitiveWordsAreMaskedAtTheLongest() {
        MyMainActivity activity = start();
        // Expected: a three-character run and a two-character run are masked, one * per character.
        assertEquals("你这个***和**", activity.sensitive("你这个傻瓜蛋和笨蛋"));
        assertEquals("你好", activity.sensitive("你好"));
        assertEquals("", activity.sensitive(""));
    }

    @Test
    public void imageSaveKeepsAnExistingFile() throws Exception {
        MyMainActivity activity = start();
        activity.mywrite("pic", new byte[]{1, 2});
        activity.mywrite("pic", new byte[]{3});
        // The second write must leave the first file's bytes in place.
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(activity.getFilesDir(), "pic.png").toPath()));
    }

    @Test
    public void messagesAndLogs() {
        MyMainActivity activity = start();
        activity.printmesg("hello");
        ImplBasePluginMainActivity.printCallStack();
        Logger.log("line");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // printCallStack is expected to log, under tag test, a trace naming this method.
        assertTrue(logged("test", "messagesAndLogs"));
        assertTrue(logged("ad_log", "line"));
    }
}
