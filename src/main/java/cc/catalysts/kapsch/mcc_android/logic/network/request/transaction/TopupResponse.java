/*
 * Transaction id and URL for a top-up, with the URL read from and written to JSON under the key
 * url through the annotated accessors.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.request.transaction;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TopupResponse {

    /** The id of the transaction */
    long transactionId;

    /** Url of the transaction, mapped from "url" */
    String transactionUrl;

    /**
     * Empty default constructor for Jackson marshalling.
     */
    public TopupResponse() {
    }

    public TopupResponse(long transactionId, String transactionUrl) {
        this.transactionId = transactionId;
        this.transactionUrl = transactionUrl;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * The field is package-private and unannotated, so its JSON name comes only from these two
     * accessors.
     */
    @JsonProperty("url")
    public String getTransactionUrl() {
        return transactionUrl;
    }

    @JsonProperty("url")
    public void setTransactionUrl(String transactionUrl) {
        this.transactionUrl = transactionUrl;
    }
}
