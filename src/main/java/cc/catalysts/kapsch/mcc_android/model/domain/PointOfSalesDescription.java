/*
 * Mutable text details of a point of sale: phone number, opening hours, description and address,
 * all plain strings with no format checks.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

public class PointOfSalesDescription {
	String telephoneNumber;
	String openingHours;
	String description;
	String address;

	/**
	 * Leaves all four fields null.
	 */
	public PointOfSalesDescription() {
		super();
	}

	public PointOfSalesDescription(String telephoneNumber, String openingHours, String description, String address) {
		super();
		this.telephoneNumber = telephoneNumber;
		this.openingHours = openingHours;
		this.description = description;
		this.address = address;
	}

	/**
	 * Reads through the getter and treats null and the empty string alike, so an empty string
	 * counts as no number, while a single space still counts as one.
	 */
	public boolean hasTelephoneNumber() {
		return getTelephoneNumber() != null && getTelephoneNumber().isEmpty() == false;
	}
	
	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	public String getOpeningHours() {
		return openingHours;
	}

	public void setOpeningHours(String openingHours) {
		this.openingHours = openingHours;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
}
