/*
 * Contract kinds mapped to lowercase strings for JSON. Jackson builds a constant through forValue
 * and writes it through toValue, and both use one shared name table filled in the static block.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

import android.content.Context;
import android.content.res.Resources;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public enum ContractType {
	PREPAID, NORMAL, ANONYMOUS;

	private static Map<String, ContractType> namesMap = new HashMap<String, ContractType>(3);

	static {
		namesMap.put("prepaid", PREPAID);
		namesMap.put("normal", NORMAL);
		namesMap.put("anonymous", ANONYMOUS);
	}

	@JsonCreator
	public static ContractType forValue(String value) {
		// Lowercases the input first, so PREPAID and Prepaid both give PREPAID. Null or an unknown
		// string returns null instead of throwing.
		return namesMap.get(StringUtils.lowerCase(value));
	}

	@JsonValue
	public String toValue() {
		// Searches the table by value. With all three constants present, each constant gets back
		// its lowercase key.
		for (Map.Entry<String, ContractType> entry : namesMap.entrySet()) {
			if (entry.getValue() == this) {
				return entry.getKey();
			}
		}

		return null;
	}
	
	public String getDescription(Context context) {
		Resources resources = context.getResources();
		// Needs a string resource named contract_type_ plus the lowercase name, for example
		// contract_type_prepaid, whatever the device language. If it is missing, getString throws.
		return resources.getString(resources.getIdentifier("contract_type_" + name().toLowerCase(Locale.ROOT), "string", context.getPackageName()));
	}
}
