/*
 * Amount and response URL for a top-up, set only at construction; the public empty constructor
 * gives amount 0 and a null URL.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.request.transaction;

public class TopupRequest {
	
	private double amount;
	
	private String responseURL;

    public TopupRequest() {}

	public TopupRequest(double amount, String responseURL) {
		super();
		this.amount = amount;
		this.responseURL = responseURL;
	}

	public double getAmount() {
		return amount;
	}

	public String getResponseURL() {
		return responseURL;
	}
}
