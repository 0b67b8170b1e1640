/*
 * A single app-wide ErrorDialogs that is built by hand, and each public show method posts the
 * base-class work to the main looper so it can be called from any thread. getInstance creates the
 * instance once and writes the application context and HelpDialogsSingleton into the inherited
 * fields. The base forwarding methods (showErrors, showErrorsDialog, showErrorsWithField,
 * showErrorsDialogWithCallback) call other public methods, and those calls dispatch back to the
 * overrides here and post again. Those paths therefore reach the dialog after two main-loop turns.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.catalysts.kapsch.mcc_android.logic.network.request.general.Error;

import java.util.List;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Provides thread safe utility methods for dialogs containing multiple
 * errors.
 */
public final class ErrorDialogsMainThread extends ErrorDialogs {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ErrorDialogsMainThread instance;
	/**
	 * Bound to the main looper, so every Runnable posted to it runs on the UI thread, whatever
	 * thread posted it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context appContext;

	private ErrorDialogsMainThread(Context context) {
		// getInstance always passes the application context, so the singleton keeps no reference
		// to an activity.
		this.appContext = context;
	}

	public static ErrorDialogsMainThread getInstance(Context context) {
		if (instance == null) {
			// Swaps out the current OnViewChangedNotifier for the duration of construction and
			// restores the previous one afterwards, so this build leaves the notifier as it was.
			OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
			instance = new ErrorDialogsMainThread(context.getApplicationContext());
			// Must run before any show call, because getErrorText reads context and every path
			// ends in helpDialogs.showHelpDialog.
			instance.initDependencies();
			OnViewChangedNotifier.replaceNotifier(old);
		}
		return instance;
	}

	private void initDependencies() {
		super.helpDialogs = HelpDialogsSingleton.getInstance(appContext);
		super.context = this.appContext;
	}

	@Override
	public void showErrorsDialogWithCallback(final Activity activity, final String errorMessage,
			final List<Error> errors, final HelpDialogs.Callback<Boolean> callback) {
		// Returns at once. The dialog is built later on the main thread, from the arguments
		// captured here.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ErrorDialogsMainThread.super.showErrorsDialogWithCallback(activity, errorMessage, errors, callback);
			}
		});
	}

	@Override
	public void showErrorsWithCallback(final Activity activity, final String errorMessage,
			final List<Error> errors, final HelpDialogs.Callback<Boolean> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ErrorDialogsMainThread.super.showErrorsWithCallback(activity, errorMessage, errors, callback);
			}
		});
	}

	@Override
	public void showErrors(final Activity activity, final String errorMessage, final List<Error> errors) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The base showErrors calls showErrorsWithCallback, which resolves to the override
				// in this class and posts a second time.
				ErrorDialogsMainThread.super.showErrors(activity, errorMessage, errors);
			}
		});
	}

	@Override
	public void showErrorsDialog(final Activity activity, final String errorMessage, final List<Error> errors) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ErrorDialogsMainThread.super.showErrorsDialog(activity, errorMessage, errors);
			}
		});
	}

	@Override
	public void showErrorsWithField(final Activity activity, final String errorMessage, final String suffix,
			final List<Error> errors) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ErrorDialogsMainThread.super.showErrorsWithField(activity, errorMessage, suffix, errors);
			}
		});
	}

	@Override
	public void showErrorsWithFieldCallback(final Activity activity, final String errorMessage, final String suffix,
			final List<Error> errors, final HelpDialogs.Callback<Boolean> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ErrorDialogsMainThread.super.showErrorsWithFieldCallback(activity, errorMessage, suffix, errors, callback);
			}
		});
	}
}
