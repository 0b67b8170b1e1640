package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * "Centralized" handling of a progress indication for all async tasks
 * Displays the progress as long as at least one job is "in progress".
 */
public final class ProgressIndicatorMainThread extends ProgressIndicator {
	/**
	 * Only the first call's context is used, reduced to the application context.
	 */
	private static ProgressIndicatorMainThread instance;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context appContext;

	private ProgressIndicatorMainThread(Context context) {
		this.appContext = context;
	}

	public static ProgressIndicatorMainThread getInstance(Context context) {
		if (instance == null) {
			// Construction runs with no view-change notifier set; the caller's notifier is
			// restored afterwards.
			OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
			instance = new ProgressIndicatorMainThread(context.getApplicationContext());
			instance.initDependencies();
			OnViewChangedNotifier.replaceNotifier(old);
		}
		return instance;
	}

	private void initDependencies() {

	}

	/**
	 * setActivity reaches this override on the main thread. The reset then runs at once, so it hides
	 * the previous activity's progress before the new activity is attached.
	 */
	@Override
	public void resetProgress() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.resetProgress();
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ProgressIndicatorMainThread.super.resetProgress();
			}

		});
	}

	/**
	 * Posting keeps every count change on the main thread, applied in posting order, whichever
	 * thread calls.
	 */
	@Override
	public void showProgress() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ProgressIndicatorMainThread.super.showProgress();
			}

		});
	}

	@Override
	public void hideProgress() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ProgressIndicatorMainThread.super.hideProgress();
			}

		});
	}
}
