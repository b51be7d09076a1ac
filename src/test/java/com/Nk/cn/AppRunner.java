package com.Nk.cn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's screens as the phone does: each screen that the app opens is started in turn. */
public final class AppRunner {

    private AppRunner() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user allowed every permission that the launcher asks for. */
    public static void allowPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The phone has its external storage mounted, as most phones do. */
    public static void mountStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A first start as a user makes it: the launcher, the guide to its last page; returns the login screen. */
    public static Activity firstStart() throws Exception {
        Activity guide = follow(launch(new Intent(app(), com.Nk.cn.activity.LogoAcitivity.class)), 3000, null);
        ((android.support.v4.view.ViewPager) guide.findViewById(com.nankang.surveyapp.R.id.vpGuide)).setCurrentItem(4);
        settle(300);
        guide.findViewById(com.nankang.surveyapp.R.id.btnStart).performClick();
        return follow(guide, 3000, null);
    }

    /** A first start that logs in with this account; returns the screen that the login opens. */
    public static Activity firstStartAndLogIn(String lgn, String pwd) throws Exception {
        Activity login = firstStart();
        ((TextView) login.findViewById(com.nankang.surveyapp.R.id.userName)).setText(lgn);
        ((TextView) login.findViewById(com.nankang.surveyapp.R.id.pwd)).setText(pwd);
        login.findViewById(com.nankang.surveyapp.R.id.login).performClick();
        return follow(login, 3000, null);
    }

    /** Clicks the view and waits for the app to show this toast in answer (other screens may show theirs too). */
    public static void clickForToast(View view, String toast) {
        org.robolectric.shadows.ShadowToast.reset();
        view.performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!org.robolectric.shadows.ShadowToast.showedToast(toast)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no toast \"" + toast + "\"; latest: "
                        + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            settle(100);
        }
    }

    /** The next start of the app (LogoAcitivity), skipping the start-up ad if one shows; returns the screen it opens. */
    public static Activity nextStart() throws Exception {
        shadowOf(app()).clearNextStartedActivities();
        Activity screen = launch(new Intent(app(), com.Nk.cn.activity.LogoAcitivity.class));
        boolean skipped = false;
        long end = System.currentTimeMillis() + 20000;
        // The launcher and the ad go on by the phone's own clock and the backend's replies: wait until they have.
        while (true) {
            screen = follow(screen, 1000, null);
            if (screen instanceof com.Nk.cn.activity.AdActivity && !skipped) {
                screen.findViewById(com.nankang.surveyapp.R.id.btnSkip).performClick();
                skipped = true;
            } else if (!(screen instanceof com.Nk.cn.activity.LogoAcitivity
                    || screen instanceof com.Nk.cn.activity.AdActivity) || System.currentTimeMillis() > end) {
                return screen;
            }
        }
    }

    /** Lets the app's clock run for the given time, giving its worker threads time to answer. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the screen frame by frame while its clock runs, so that animations (a drawer, a pager) move on. */
    public static void animate(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    /** Starts each screen that the app opens until none opens for quietMillis; returns the last. */
    public static Activity follow(Activity current, long quietMillis, List<Activity> seen) throws Exception {
        while (true) {
            Intent next = null;
            for (long t = 0; t < quietMillis && next == null; t += 100) {
                settle(100);
                next = shadowOf(app()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                return current;
            }
            current = launch(next);
            settle(300);
            if (seen != null) {
                seen.add(current);
            }
        }
    }

    /** The texts that a user sees on the screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves a picture of the screen (needs Robolectric's native graphics). */
    public static File screenshot(Activity activity, File dir, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
