/*
 * A request to change user details, carrying the username, the new password and the old password.
 * There are no setters, so values come only from the public constructor.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

public class UserDetailsChangeRequest {
	private String username;
	private String password;
	private String oldPassword;

	UserDetailsChangeRequest() {
	}

	public UserDetailsChangeRequest(String username, String password, String oldPassword) {
		this.username = username;
		this.password = password;
		this.oldPassword = oldPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

}
