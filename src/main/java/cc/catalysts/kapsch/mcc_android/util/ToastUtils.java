/*
 * Keeps a toast on screen longer than the platform durations by showing it again every second.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.os.CountDownTimer;
import android.widget.Toast;

public class ToastUtils {
    public static void showToastFor(final Toast toast, long duration) {
        toast.setDuration(Toast.LENGTH_SHORT);
        // The duration is in milliseconds; for example, 3000 re-shows the toast about once a
        // second, then once more in onFinish.
        new CountDownTimer(duration, 1000 /*Tick duration*/) {
            public void onTick(long millisUntilFinished) {
                toast.show();
            }
            public void onFinish() {
                toast.show();
            }
        }.start();
    }
}
