/*
 * Keeps one SettingsStore for the whole process, created on the first getInstance call from the
 * application context and given the shared JSON serializer. Later calls return that instance and
 * ignore their argument.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import android.content.Context;

import cc.catalysts.kapsch.mcc_android.util.JsonSerializerSingleton;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonSettingsStore extends SettingsStore {
	private static SingletonSettingsStore instance = null;
	private Context appContext;

	public static SingletonSettingsStore getInstance(Context appContext) {
		if(instance == null) {
			// A null view-change notifier is swapped in while the store is built, and the previous
			// one is restored afterwards.
			OnViewChangedNotifier origNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new SingletonSettingsStore(appContext.getApplicationContext());
			instance.initSerializer();
			OnViewChangedNotifier.replaceNotifier(origNotifier);
		}
		return instance;
	}

	private SingletonSettingsStore(Context context) {
		super(context);
		this.appContext = context;
	}

	private void initSerializer() {
		this.serializer = JsonSerializerSingleton.getInstance(appContext);
	}

}
