/*
 * Holds one error entry: an error code, an optional name of the field it refers to, and a text.
 * The constructors set only the code and the field, so the text stays null until setErrorText is
 * called.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.request.general;

public class Error {

	private String fieldName;
	private String errorCode;
	private String errorText;
	
	public Error() {}
	
	public Error(String errorCode) {
		setErrorCode(errorCode);
	}

	public Error(String errorCode, String fieldName) {
		this(errorCode);
		setFieldName(fieldName);
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}
}
