/*
 * A shared helper that shows long toasts from a text or a resource id. For a custom length, it
 * passes a short toast and a scaled duration to ToastUtils.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;
import android.widget.Toast;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class ToastMessages {

    @RootContext
    Context context;

    @UiThread
    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    @UiThread
    public void showToastResource(int resourceId) {
        // Toast.makeText resolves the resource id itself.
        Toast.makeText(context, resourceId, Toast.LENGTH_LONG).show();
    }

    @UiThread
    public void showToastForDuration(int resourceId, long duration) {
        // Set the toast and duration
        Toast toast = Toast.makeText(context, resourceId, Toast.LENGTH_SHORT);
        // Multiplies duration by 1000 before passing it on, so 3 becomes 3000.
        ToastUtils.showToastFor(toast, 1000 * duration);
    }

}
