/*
 * Mutable pair of latitude and longitude doubles with no range checks; the empty constructor gives
 * 0, 0 until the setters are called.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

public class LatLngPosition {
	double latitude;
	double longitude;

	public LatLngPosition() {
		super();
	}

	public LatLngPosition(double latitude, double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
