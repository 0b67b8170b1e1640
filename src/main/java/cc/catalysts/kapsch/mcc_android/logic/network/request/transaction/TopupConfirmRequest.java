/*
 * Value object with a numeric response code and its text, creation time, authorization number,
 * user data, card reference number, query string and signature. Fields are set only through the
 * public constructor and read through getters, since there are no setters. The package-private
 * empty constructor leaves responseCode at 0 and every other field null.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.request.transaction;

import java.util.Date;

public class TopupConfirmRequest {

	private int responseCode;
	
	private String responseText;
	
	private Date dateTimeCreated;
	
	private String authorizationNumber;
	
	private String userData;
	
	private String cardReferenceNumber;
	
	private String queryString;
	
	private String signature;

	/**
	 * Not reachable from other packages, so code there must pass all eight values.
	 */
	TopupConfirmRequest() {}
	
	public TopupConfirmRequest(int responseCode, String responseText,
			Date dateTimeCreated, String authorizationNumber, String userData,
			String cardReferenceNumber, String queryString, String signature) {
		super();
		this.responseCode = responseCode;
		this.responseText = responseText;
		this.dateTimeCreated = dateTimeCreated;
		this.authorizationNumber = authorizationNumber;
		this.userData = userData;
		this.cardReferenceNumber = cardReferenceNumber;
		this.queryString = queryString;
		this.signature = signature;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseText() {
		return responseText;
	}

	public Date getDateTimeCreated() {
		return dateTimeCreated;
	}

	public String getAuthorizationNumber() {
		return authorizationNumber;
	}

	public String getUserData() {
		return userData;
	}

	public String getCardReferenceNumber() {
		return cardReferenceNumber;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getSignature() {
		return signature;
	}
}
