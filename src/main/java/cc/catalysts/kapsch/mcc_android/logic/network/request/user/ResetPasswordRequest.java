/*
 * Read-only password-reset payload: a user name or client id, a first and last name, and an email,
 * set once by the public constructor. The empty constructor is package-private, so other packages
 * must supply all four.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.request.user;

public class ResetPasswordRequest {

	private String usernameOrClientID;

	private String name;

	private String lastName;

	private String email;

	ResetPasswordRequest() {}

	public ResetPasswordRequest(String usernameOrClientID, String name,
			String lastName, String email) {
		super();
		this.usernameOrClientID = usernameOrClientID;
		this.name = name;
		this.lastName = lastName;
		this.email = email;
	}

	public String getUsernameOrClientID() {
		return usernameOrClientID;
	}

	public String getName() {
		return name;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}
}
