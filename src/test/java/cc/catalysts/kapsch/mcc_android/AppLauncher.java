package cc.catalysts.kapsch.mcc_android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backoffice.BackOfficeServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start on this machine: the back-office stand-in is started, then Robolectric, the host
 * here, creates the application from the manifest and starts the manifest's launcher activity; the
 * texts that its screen shows are printed.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        BackOfficeServer.start();
        System.exit(JUnitCore.runClasses(Screen.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @org.junit.Test
        public void show() throws ClassNotFoundException {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
            print(activity.getWindow().getDecorView(), "");
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
