package cc.catalysts.kapsch.mcc_android.model.domain;

/**
 * One named value of the top-up information, for example "minimumAllowedLVTopup" and "10".
 */
public class NameValuePair {
	private String name;
	private String value;

	public NameValuePair() {
	}

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
