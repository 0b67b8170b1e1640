/*
 * Dialog fragment base that hides the soft keyboard when its root view is touched and tells
 * registered listeners when the dialog is dismissed or cancelled. On API levels below Honeycomb,
 * onCreate applies a custom dialog theme. Listeners are added through addDismissListener, which
 * drops null, and both onDismiss and onCancel notify them in registration order before passing the
 * event to the superclass.
 */
package cc.catalysts.kapsch.mcc_android.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cc.catalysts.kapsch.mcc_android.view.MCCApplication;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;

@EFragment
public class BaseDialogFragment extends DialogFragment{

    @App
    protected MCCApplication app;

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Listeners stay registered for the fragment's lifetime, because nothing removes them; a
     * listener added twice is notified twice.
     */
    List<DismissListener> dismissListeners = new ArrayList<DismissListener>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // using custom theme
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            setStyle(STYLE_NORMAL, R.style.customDialogTheme);
        }
    }


    /**
     * Runs once views are bound. It does nothing when the fragment is detached or has no root
     * view, for example a dialog built without a content view. The listener returns true, so a
     * touch that reaches the root view is consumed there.
     */
    @AfterViews
    public void initTouchToHideKeyboard(){
        final Activity activity = getActivity();
        if(activity != null) {
            View view = getView();
            if (view != null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Focus is read from the whole activity, so the keyboard closes whichever
                        // view holds focus.
                        View focusedView = activity.getCurrentFocus();
                        if (focusedView != null) {
                            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                        }
                        return true;
                    }
                });
            }
        }

    }

    public void onDismiss(DialogInterface dialog) {
        // Listeners run before the superclass handles the dismissal.
        notifyDismissListeners();
        super.onDismiss(dialog);
    }

    public void onCancel(DialogInterface dialog) {
        notifyDismissListeners();
        super.onCancel(dialog);
    }

    protected void notifyDismissListeners() {
        for (DismissListener listener : dismissListeners) {
            listener.onDismissed();
        }
    }

    public void addDismissListener(DismissListener listener) {
        if (listener != null) {
            dismissListeners.add(listener);
        }
    }
}
