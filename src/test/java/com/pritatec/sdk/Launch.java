package com.pritatec.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import translate.TranslateService;

/**
 * The start: plays the host's part (shared storage, the translation stand-in, logcat to standard
 * output), launches SplashActivity and follows it into the game's activity. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fixed directory, unlike AppTest's temporary ones, so an OBB installed by one run is
        // still there on the next.
        ShadowEnvironment.addExternalDir(new File("target/external").getAbsolutePath());
        System.setProperty("translate.url", TranslateService.start());
        // Sends Log output to the console so the app's logging can be followed.
        ShadowLog.stream = System.out;

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash waits three seconds before starting the game's activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash's own intent is passed on, so the game's activity starts as it would from the
        // splash.
        Activity main = Robolectric.buildActivity(MyMainActivity.class, next).setup().get();
        System.out.println(main.getClass().getSimpleName() + (main.getWindow().getDecorView().isShown() ? " resumed" : " not shown"));
    }
}
