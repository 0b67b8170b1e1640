/*
 * A map point of sale with an id, type, coordinates, district, location text, supported vehicle
 * types and descriptions keyed by language. It implements ClusterItem, so getPosition converts the
 * stored LatLngPosition into a maps LatLng on each call, and latLngPosition must be set before
 * anything reads the position. getDescription chooses the description for the device language and
 * falls back to the English entry. Sorting uses the id alone.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

import cc.catalysts.kapsch.mcc_android.util.helper.LocaleProvider;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PointOfSalesUnit implements ClusterItem, Comparable {
    long id;
    PointOfSalesType posType;
    LatLngPosition latLngPosition;
    String district;
    String location;
    VehicleTypes supportedVehicleTypes;
    /**
     * Each key is a language-only Locale. Any region in the device locale is dropped before the
     * lookup, so de_AT finds the de entry.
     */
    Map<Locale, PointOfSalesDescription> pointOfSalesDescriptions;

    public PointOfSalesUnit() {
        // Starts with an empty LinkedHashMap, so getDescription returns null rather than throwing
        // when no descriptions were added. Entries keep their insertion order.
        pointOfSalesDescriptions = new LinkedHashMap<>();
    }

    public PointOfSalesUnit(final long id, final LatLngPosition location, final String district,
                            final String locationString, final PointOfSalesType posType,
                            final VehicleTypes supportedVehicleTypes,
                            final HashMap<Locale, PointOfSalesDescription> pointOfSalesDescriptions) {
        this.id = id;
        this.posType = posType;
        this.supportedVehicleTypes = supportedVehicleTypes;
        this.latLngPosition = location;
        this.district = district;
        // The caller's map is assigned directly, so later changes to that map show through this
        // unit.
        this.pointOfSalesDescriptions = pointOfSalesDescriptions;
        this.location = locationString;
    }

    public PointOfSalesUnit(final long id, final double latitude, final double longitude,
                            final String district, final String locationString, final PointOfSalesType posType,
                            final VehicleTypes supportedVehicleTypes,
                            final HashMap<Locale, PointOfSalesDescription> pointOfSalesDescriptions) {
        // Wraps the raw coordinates in a LatLngPosition and hands everything else to the main
        // constructor.
        this(id, new LatLngPosition(latitude, longitude), district, locationString, posType, supportedVehicleTypes,
                pointOfSalesDescriptions);
    }

	/* Getters & Setters */

    public VehicleTypes getSupportedVehicleTypes() {
        return supportedVehicleTypes;
    }

    public void setSupportedVehicleTypes(final VehicleTypes supportedVehicleTypes) {
        this.supportedVehicleTypes = supportedVehicleTypes;
    }

    public PointOfSalesType getPosType() {
        return posType;
    }

    public void setPosType(final PointOfSalesType posType) {
        this.posType = posType;
    }

    public long getId() {
        return this.id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public Map<Locale, PointOfSalesDescription> getPointOfSalesDescriptions() {
        return pointOfSalesDescriptions;
    }

    public void setPointOfSalesDescriptions(final Map<Locale, PointOfSalesDescription> pointOfSalesDescriptions) {
        this.pointOfSalesDescriptions = pointOfSalesDescriptions;
    }

    @JsonIgnore
    public PointOfSalesDescription getDescription() {
        // Builds a Locale from the device language alone. For a device in de_AT the lookup key
        // holds only de. If there is no entry for that language, the English entry is returned,
        // and null is returned when that is missing too.
        final Locale deviceLocale = new Locale(LocaleProvider.getCurrentLocale().getLanguage().toUpperCase());
        PointOfSalesDescription pointOfSalesDescription = pointOfSalesDescriptions.get(deviceLocale);

        if (pointOfSalesDescription != null) {
            return pointOfSalesDescription;
        }
        return pointOfSalesDescriptions.get(Locale.ENGLISH);
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(final String district) {
        this.district = district;
    }

    public LatLngPosition getLatLngPosition() {
        return latLngPosition;
    }

    public void setLatLngPosition(final LatLngPosition latLngPosition) {
        this.latLngPosition = latLngPosition;
    }

    public boolean hasLocation() {
        // A string of only spaces still counts as a location. Only null and "" return false.
        return location != null && !location.isEmpty();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(final String locationDescription) {
        this.location = locationDescription;
    }

    @Override
    public int compareTo(final Object o) {
        // Casts without a check, so passing anything that is not a PointOfSalesUnit throws
        // ClassCastException.
        return compareById((PointOfSalesUnit) o);
    }

    @Override
    public LatLng getPosition() {
        // Throws NullPointerException if latLngPosition was never set.
        return new LatLng(latLngPosition.getLatitude(), latLngPosition.getLongitude());
    }

    public int compareById(final PointOfSalesUnit pointOfSalesUnit) {
        // Compares explicitly instead of subtracting, which avoids overflow on long ids. Ids 5 and
        // 9 give -1, 9 and 5 give 1, and equal ids give 0.
        return this.id == pointOfSalesUnit.getId() ? 0 : this.id < pointOfSalesUnit.getId() ? -1 : 1;
    }

}
