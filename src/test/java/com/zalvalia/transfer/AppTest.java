/*
 * Sets up the base for Robolectric tests. launch drives MainActivity through setup, covering
 * create to resume. call sends a method call straight to the activity's channel handler, as the
 * Dart side would. await pumps the main looper so that answers posted there from background
 * threads arrive. file and uri create input files under a per-test temporary folder.
 */
package com.zalvalia.transfer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelCall;
import unnamed.MethodResult;

/** Launches MainActivity as Android does and plays Dart through the handler that the app registered. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** args are key, value pairs. */
    static MethodResult call(MainActivity activity, String method, Object... args) {
        Map arguments = new HashMap();
        for (int i = 0; i < args.length; i += 2) {
            arguments.put(args[i], args[i + 1]);
        }
        MethodResult result = new MethodResult();
        // The handler runs on the test thread, so synchronous answers are already in result on
        // return; background ones need await.
        activity.channel.handler.onMethodCall(new ChannelCall(method, arguments), result);
        return result;
    }

    /** Runs the main looper until the answer, which comes from another thread, is there. */
    static MethodResult await(MethodResult result) throws InterruptedException {
        // Polls up to 2000 times, 5 ms apart, about ten seconds at most. The result comes back
        // even if still unanswered, so callers check answers.
        for (int i = 0; i < 2000 && result.answers == 0; i++) {
            Thread.sleep(5);
            // idle runs the tasks that BackgroundTask posted to the main looper, which the test
            // looper holds until it is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    File file(String path, String content) throws IOException {
        File file = new File(tmp.getRoot(), path);
        // Parent directories are created first so nested paths like "a/b.txt" work. Content is
        // written in the platform's default charset.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    static Uri uri(File file) {
        return Uri.fromFile(file);
    }
}
