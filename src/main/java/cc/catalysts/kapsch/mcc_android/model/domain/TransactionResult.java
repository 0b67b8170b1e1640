/*
 * A mutable bean that holds the two values a payment returns: the transaction id and the
 * transaction URL. Both start as null.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

/**
 * Contains the data, retrieved by the payment process.
 */
public class TransactionResult {

	private String transactionId;
	private String transactionUrl;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionUrl() {
		return transactionUrl;
	}

	public void setTransactionUrl(String transactionUrl) {
		this.transactionUrl = transactionUrl;
	}
}
