package com.app.joy.cid.jokes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric, doing the host's part and no more: signs the package, sets the
 * network (offline, or online with -Donline=true), launches the launcher activity, lets the 3 s
 * splash pass and prints what the screen then shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        JobsTest.sign();
        // Boolean.getBoolean is true only when the property is "true", ignoring case; anything
        // else runs offline.
        if (!Boolean.getBoolean("online")) {
            JobsTest.offline();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is taken from the manifest, as a device would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = JobsTest.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // Lets the 3 s splash pass; online, Volley's answer is awaited as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        if (Boolean.getBoolean("online")) {
            JobsTest.awaitVolley();
        }
        // Only one hop is followed: the activity the splash started, if any.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = JobsTest.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A showing dialog is printed instead of the screen behind it.
        if (dialog != null && dialog.isShowing()) {
            System.out.println(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            return;
        }
        // The screen reached must have listView1 and empty_content, as ShayariActivity has.
        ListView list = screen.findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(((TextView) list.getAdapter().getView(i, null, list)).getText());
        }
        TextView empty = screen.findViewById(R.id.empty_content);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println(empty.getText());
        }
    }
}
