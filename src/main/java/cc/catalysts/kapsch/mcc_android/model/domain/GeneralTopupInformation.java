/*
 * List of name-value pairs with a lookup that returns the value of the first pair whose name
 * equals the given one, or null if none does.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

import java.util.ArrayList;

public class GeneralTopupInformation extends ArrayList<NameValuePair> {
	
	public String get(String name) {
		for (NameValuePair nameValuePair : this) {
			if (nameValuePair.getName() != null && nameValuePair.getName().equals(name)) {
				return nameValuePair.getValue();
			}
		}
		return null;
	}
}
