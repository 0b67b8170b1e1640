/*
 * Base activity that logs each lifecycle callback at verbose level under the tag LifecycleLog.
 * Every line carries the concrete subclass name, so subclasses get a trace of their create, pause,
 * save and destroy order.
 */
package cc.catalysts.kapsch.mcc_android.util.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class LifecycleLogActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each override calls super first, so a log line marks a step that has already finished.
        // Subclass overrides must still call super for the line to appear.
        super.onCreate(savedInstanceState);
        // The markers show the step: +++ for create, ++ for start, + for resume and restore, and
        // minus signs for pause, save, stop and destroy.
        Log.v("LifecycleLog", "+++ ON CREATE " + getLocalClassName() + " +++");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v("LifecycleLog", "- ON SAVE INSTANCE STATE " + getLocalClassName() + " -");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.v("LifecycleLog", "+ ON RESTORE INSTANCE STATE " + getLocalClassName() + " +");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("LifecycleLog", "++ ON START " + getLocalClassName() + " ++");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("LifecycleLog", "+ ON RESUME " + getLocalClassName() + " +");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("LifecycleLog", "- ON PAUSE " + getLocalClassName() + " -");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("LifecycleLog", "-- ON STOP " + getLocalClassName() + " --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("LifecycleLog", "- ON DESTROY " + getLocalClassName() + " -");
    }

}
