/*
 * Customer data exchanged as JSON, where some Java names differ from the JSON keys: firstName is
 * name, telephoneNumber is phoneNumber and emailAddress is email. Each mapping is declared on the
 * field as well as on both its accessors. clientId and lastName keep their own names.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CustomerDetails {

	/**
	 * A primitive long, so a client without an id reads as 0.
	 */
	private long clientId;
	
	/**
	 * Defaults to false and is read through isCompany.
	 */
	private boolean company;
	
	@JsonProperty("name")
	private String firstName;
	
	private String lastName;
	
	@JsonProperty("phoneNumber")
	private String telephoneNumber;
	
	@JsonProperty("email")
	private String emailAddress;
	
	public CustomerDetails() {}
	
	/**
	 * Does not take the company flag, which stays false until setIsCompany is called.
	 */
	public CustomerDetails(long clientId, String firstName, String lastName,
						   String telephoneNumber, String emailAddress) {
		super();
		setClientId(clientId);
		this.firstName = firstName;
		this.lastName = lastName;
		this.telephoneNumber = telephoneNumber;
		this.emailAddress = emailAddress;
	}

	@JsonProperty("name")
	public String getFirstName() {
		return firstName;
	}
	@JsonProperty("name")
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	@JsonProperty("phoneNumber")
	public String getTelephoneNumber() {
		return telephoneNumber;
	}
	@JsonProperty("phoneNumber")
	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}
	
	@JsonProperty("email")
	public String getEmailAddress() {
		return emailAddress;
	}
	@JsonProperty("email")
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public long getClientId() {
		return clientId;
	}
	public void setClientId(long clientId) {
		this.clientId = clientId;
	}
	public boolean isCompany() {
		return company;
	}
	public void setIsCompany(boolean isCompany) {
		this.company = isCompany;
	}
}
