package cc.catalysts.kapsch.mcc_android.model.domain;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public enum VehicleTypes {
    LIGHT_VEHICLES, HEAVY_VEHICLES, LIGHT_AND_HEAVY_VEHICLES;

    /**
     * Reads the string resource named after the lowercased constant, whatever the device language:
     * HEAVY_VEHICLES reads "heavy_vehicles". A missing resource makes getString throw.
     */
    public String getDisplayName(Context context) {
        Resources resources = context.getResources();
        return resources.getString(resources.getIdentifier(this.name().toLowerCase(Locale.ROOT), "string", context.getPackageName()));
    }
}
