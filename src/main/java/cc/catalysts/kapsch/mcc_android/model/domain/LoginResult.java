/*
 * Login outcome holding the customer details, which are read from the JSON key client, and two
 * flags, mustChangePassword and mustChangeUsername.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginResult {

	@JsonProperty("client")
	private CustomerDetails customerDetails;
	
	private boolean mustChangePassword;
	
	private boolean mustChangeUsername;
	
	/**
	 * Package-private, so code in other packages must use the full constructor.
	 */
	LoginResult() {}
	
	public LoginResult(CustomerDetails customerDetails,
			boolean mustChangePassword, boolean mustChangeUsername) {
		super();
		this.customerDetails = customerDetails;
		this.mustChangePassword = mustChangePassword;
		this.mustChangeUsername = mustChangeUsername;
	}
	
	@JsonProperty("client")
	public CustomerDetails getCustomerDetails() {
		return customerDetails;
	}

	/**
	 * Both flags default to false unless they are set.
	 */
	public boolean isMustChangePassword() {
		return mustChangePassword;
	}
	
	public boolean isMustChangeUsername() {
		return mustChangeUsername;
	}
	public void setMustChangePassword(boolean mustChangePassword) {
		this.mustChangePassword = mustChangePassword;
	}
	public void setMustChangeUsername(boolean mustChangeUsername) {
		this.mustChangeUsername = mustChangeUsername;
	}
	
	@JsonProperty("client")
	public void setCustomerDetails(CustomerDetails customerDetails) {
		this.customerDetails = customerDetails;
	}
}
