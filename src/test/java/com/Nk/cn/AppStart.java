package com.Nk.cn;

import android.app.Activity;
import android.content.Intent;

import com.Nk.cn.activity.LogoAcitivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the backend stand-in, then the launcher as a phone starts it, each screen
 * that the app opens until one waits for the user; prints each screen and saves its picture under
 * target/screens/. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.fresh();
        AppRunner.allowPermissions();
        AppRunner.mountStorage();
        List<Activity> screens = new ArrayList<Activity>();
        Activity first = AppRunner.launch(new Intent(AppRunner.app(), LogoAcitivity.class));
        screens.add(first);
        AppRunner.follow(first, 5000, screens);
        File dir = new File("target/screens");
        for (int i = 0; i < screens.size(); i++) {
            Activity screen = screens.get(i);
            String name = (i + 1) + "-" + screen.getClass().getSimpleName();
            File picture = AppRunner.screenshot(screen, dir, name);
            System.out.println("== " + screen.getClass().getName() + "  (" + picture + ")");
            for (String text : AppRunner.visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
        }
    }
}
