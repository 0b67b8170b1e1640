/*
 * A mutable bean that holds what a payment needs: the amount, currency, payment provider and
 * callback URL.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

/**
 * Contains all information about a ongoing transaction.
 */
public class TransactionInformation {
	/**
	 * Stored as a float, so amounts keep only about seven significant digits, and values such as
	 * 0.1 are not stored exactly.
	 */
	private float amount;
	private String paymentProvider;
	private String callbackUrl;
	private String currency;
	
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getPaymentProvider() {
		return paymentProvider;
	}
	public void setPaymentProvider(String paymentProvider) {
		this.paymentProvider = paymentProvider;
	}
	public String getCallbackUrl() {
		return callbackUrl;
	}
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
}
