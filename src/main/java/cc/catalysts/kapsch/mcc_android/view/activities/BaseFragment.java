/*
 * Abstract fragment base that provides a number formatter and the application instance. Once views
 * are bound, a touch on the fragment's root view hides the soft keyboard. onCreate adds nothing
 * beyond the superclass.
 */
package cc.catalysts.kapsch.mcc_android.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatter;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class BaseFragment extends Fragment{

    @Bean
    protected NumberFormatter numberFormatter;

    @App
    protected MCCApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Skipped when the fragment is not attached to an activity or has no root view. The activity
     * is captured as final so the listener can use it later. Returning true consumes touches that
     * reach the root view, so the root view's own touch handling does not run.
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
                        // The focused view comes from the activity rather than the fragment, so
                        // the keyboard is hidden no matter which view in the window has focus.
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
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


}
