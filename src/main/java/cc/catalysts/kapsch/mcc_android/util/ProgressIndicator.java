/*
 * Counts pending jobs shared by all callers and shows the attached activity's progress while the
 * count is above zero. showProgress increments and asks the activity to show progress if it is not
 * already showing. hideProgress decrements and hides at zero. setActivity resets the count and
 * hides the old activity's progress before attaching the new one. For example, two shows and one
 * hide leave the progress visible, and the second hide removes it.
 */
package cc.catalysts.kapsch.mcc_android.util;

import cc.catalysts.kapsch.mcc_android.view.activities.BaseActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * "Centralized" handling of a progress indication for all async tasks
 * Displays the progress as long as at least one job is "in progress".
 */
@EBean(scope = EBean.Scope.Singleton)
public class ProgressIndicator {

    private BaseActivity currentActivity;

    private AtomicInteger pendingCount = new AtomicInteger(0);

    protected ProgressIndicator() {

    }

    public void setActivity(BaseActivity attachedActivity) {
        // Resetting first clears the count and hides the indicator on the previous activity before
        // the reference is replaced.
        resetProgress();
        this.currentActivity = attachedActivity;
    }

    @UiThread
    public void showProgress() {
        // With no activity attached, the count still rises, so a later hide still balances it.
        if (pendingCount.incrementAndGet() > 0
                && currentActivity != null && !currentActivity.isProgressShowing()) {
            currentActivity.showProgress();
        }
    }

    @UiThread
    public void hideProgress() {
        // Only an exact return to zero hides the progress. An unmatched hide takes the count to
        // -1, and the next show then reaches only 0 and shows nothing.
        if (pendingCount.decrementAndGet() == 0 && currentActivity != null) {
            currentActivity.hideProgress();
        }
    }

    @UiThread
    public void resetProgress() {
        // Drops every pending job at once, whatever the earlier shows and hides were.
        pendingCount.set(0);

        if (currentActivity != null) {
            currentActivity.hideProgress();
        }
    }

}
