/*
 * A username and password pair. The no-argument constructor leaves both null so that setters can
 * fill them in later.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

public class UserDetails {
	private String userName;
	private String password;

	public UserDetails(){}

	public UserDetails(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
