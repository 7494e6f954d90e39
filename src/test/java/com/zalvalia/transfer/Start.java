/*
 * Runs the activity once and prints the answers to the first two calls a caller would make,
 * invoking the channel handler directly rather than through the AppTest helpers.
 */
package com.zalvalia.transfer;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelCall;
import unnamed.MethodResult;

/**
 * The start command, not a test: mvn -q test -Dtest=Start [-Dshare=FILE]. It launches MainActivity as Android does,
 * with a SEND of FILE when one is given, then plays Dart's part once and prints the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // An unset property defaults to empty, which keeps the MAIN launch.
        String file = System.getProperty("share", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (!file.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("*/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file).getAbsoluteFile()));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        for (String method : new String[]{"takeShared", "deviceName"}) {
            MethodResult result = new MethodResult();
            // Each call gets its own MethodResult, and its value is printed as soon as
            // onMethodCall returns.
            activity.channel.handler.onMethodCall(new ChannelCall(method, null), result);
            System.out.println(method + ": " + result.value);
        }
    }
}
