/*
 * Builds the single app-wide ToastMessages by hand with the application context. Each show method
 * posts the base-class call to the main looper, so toasts can be requested from any thread. The
 * base methods call nothing else that can be overridden, so each toast appears after one main-loop
 * turn.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ToastMessagesMainThread extends ToastMessages {
	private static ToastMessagesMainThread instance;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context appContext;

	private ToastMessagesMainThread(Context context) {
		this.appContext = context;
	}

	public static ToastMessagesMainThread getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
			instance = new ToastMessagesMainThread(context.getApplicationContext());
			// Must run before any show call, because every base method builds its toast from
			// context.
			instance.initContext();
			OnViewChangedNotifier.replaceNotifier(old);
		}
		return instance;
	}

	private void initContext() {
		super.context = this.appContext;
	}

	@Override
	public void showToastForDuration(final int resourceId, final long duration) {
		// Returns at once. The captured resource id and duration are used when the main thread
		// runs the Runnable.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastMessagesMainThread.super.showToastForDuration(resourceId, duration);
			}

		});
	}

	@Override
	public void showToastResource(final int resourceId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastMessagesMainThread.super.showToastResource(resourceId);
			}

		});
	}

	@Override
	public void showToast(final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastMessagesMainThread.super.showToast(text);
			}

		});
	}

}
