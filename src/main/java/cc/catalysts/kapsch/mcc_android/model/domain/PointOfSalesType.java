/*
 * Point-of-sale kinds whose description is the string resource named by the lowercase constant
 * plus _description, for example dp_description for DP.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

import android.content.Context;
import android.content.res.Resources;

public enum PointOfSalesType {
	DP, CP, BDP;
	
	public String getDescription(Context context) {
		Resources resources = context.getResources();
		return resources.getString(resources.getIdentifier(name().toLowerCase() + "_description", "string", context.getPackageName()));
	}
}
