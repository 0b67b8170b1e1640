/*
 * Builds a ContractRepository without the annotation framework. Its store points at the shared
 * SingletonSettingsStore for the given context instead of an injected one.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import android.content.Context;

public final class ContractRepositoryProvider extends ContractRepository {
	private Context appContext;

	private ContractRepositoryProvider(Context appContext) {
		this.appContext = appContext;
		initRepository();
	}

	public static ContractRepositoryProvider create(Context appContext) {
		return new ContractRepositoryProvider(appContext);
	}

	private void initRepository() {
		this.store = SingletonSettingsStore.getInstance(appContext);
	}
}
