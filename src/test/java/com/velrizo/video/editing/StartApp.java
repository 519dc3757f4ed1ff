/*
 * Runs the app's start path once and prints each screen instead of asserting. It prints
 * StartActivity's consent dialog, then LauncherActivity once its splash container has children,
 * then MainActivity once its banner has a child. Each screen is reached with Host.follow from the
 * one before, so the waits run in that order.
 */
package com.velrizo.video.editing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.velrizo.video.editing.activity.LauncherActivity;
import com.velrizo.video.editing.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, from the manifest's launcher (README: "Start the app"), with
 * the ad-config stand-in on 127.0.0.1; agrees to the privacy dialog and follows the launcher to
 * the main screen, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the launch so the launcher's config request has a server to answer it.
        Host.startConfigServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.velrizo.video.editing", StartActivity.class.getName());
        // The intent matches the manifest's launcher entry, action MAIN and category LAUNCHER.
        StartActivity start = Host.launch(StartActivity.class, launch);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("== StartActivity: consent dialog");
        System.out.println(Host.describe(consent.getWindow().getDecorView()));
        // Agreeing makes StartActivity start the launcher; StartFlowTest shows that declining
        // finishes it and starts nothing.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LauncherActivity launcher = Host.follow(start, LauncherActivity.class);
        Host.runUntil(() -> launcher.findViewById(R.id.splash_container) != null
                && ((android.view.ViewGroup) launcher.findViewById(R.id.splash_container)).getChildCount() > 0, 10000);
        System.out.println("== LauncherActivity");
        System.out.println(Host.describe(launcher.getWindow().getDecorView()));

        // Waits, with a 10000 limit, until the launcher has started its next activity after the
        // splash.
        Host.runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000);
        MainActivity main = Host.follow(launcher, MainActivity.class);
        // The main screen is printed only once its banner view has a child.
        Host.runUntil(() -> ((android.view.ViewGroup) main.findViewById(R.id.bannerView)).getChildCount() > 0, 5000);
        System.out.println("== MainActivity");
        System.out.println(Host.describe(main.getWindow().getDecorView()));
    }
}
