package cc.catalysts.kapsch.mcc_android.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import cc.catalysts.kapsch.mcc_android.util.HelpDialogs;
import cc.catalysts.kapsch.mcc_android.util.PasswordFields;
import cc.catalysts.kapsch.mcc_android.util.debug.LifecycleLogActivity;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatter;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Common base for activities. It registers with the progress indicator, sets up the toolbar,
 * re-shows a pending blocking dialog and offers a navigation hook.
 */
@EActivity
public abstract class BaseActivity extends LifecycleLogActivity {

    // blocking dialog shared by all activities
    protected static Dialog loadingDialog;

    @ViewById
    protected Toolbar toolbar;

    @ViewById
    protected ProgressBar progressBar;

    @Bean
    protected NumberFormatter numberFormatter;

    @App
    protected MCCApplication app;

    @Bean
    protected HelpDialogs dialogManager;

    @Bean
    protected PasswordFields passwordFields;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass instance is registered with the progress indicator when it is created.
        app.getProgressIndicator().setActivity(this);
    }

    @AfterViews
    public void initViews(){
        // setSupportActionBar must run first, because getSupportActionBar returns null until then.
        // The layout must therefore contain a toolbar.
        setSupportActionBar(toolbar);
        // enabled arrow back, or not
        getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeAsUpEnabled());
        // A dialog left open by a previous activity that is not destroyed yet is shown again here,
        // after the views are bound.
        if(loadingDialog!=null) {
            loadingDialog.show();
        }

        // Runs last, so subclasses can rely on the toolbar and action bar being set up.
        setupNavigation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Application state is saved and restored alongside the activity bundle rather than inside
        // it.
        app.saveState();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        app.restoreState();
    }

    /**
     * Hide the keyboard when somewhere outside of the keyboard is touched
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        // Always consumes the touch, whether or not a keyboard was open.
        return true;
    }

    protected void setupNavigation() {
        // hook for setting up the navigation
    }

    /**
     * Returns whether home as up is enabled (or not). Sets a back button with arrow if it is enabled.
     * @return true if enabled, false if disabled (default)
     */
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    /**
     * The result of showHelpDialogResId is stored in the shared field. The callback clears it on a
     * false result, and the activity's onDestroy clears it too.
     */
    public void showBlockingDialog(int msgId){
        loadingDialog = dialogManager.showHelpDialogResId(this, msgId, new HelpDialogs.Callback<Boolean>() {

            @Override
            public void onResult(Boolean result) {
                if(!result){
                    loadingDialog = null;
                }
            }
        });
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * AndroidAnnotations' HasViews, which the generated subclasses implement, declares this plain
     * form; the generic one of AppCompatActivity does not implement it.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public boolean isProgressShowing() {
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy(){
        // The dialog belongs to this activity's window, so it is dismissed and released with it;
        // a later activity's initViews would otherwise show it on the destroyed window.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
