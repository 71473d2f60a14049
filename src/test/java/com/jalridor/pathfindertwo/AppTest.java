package com.jalridor.pathfindertwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalridor.pathfindertwo.content.mPrefs;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: starts the app as the launcher does and follows the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches SplashScreenActivity (copies the database, runs the updates) and opens the MainActivity it starts. */
    protected MainActivity start() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return (MainActivity) follow(splash);
    }

    /** Creates, starts and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the main looper has queued (dialogs, posted work). */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a purchase flag as only a real purchase would; tests alone do this. */
    protected void setPaid(String pref) {
        mPrefs.setBooleanPref(app(), pref, true);
    }
}
