/*
 * Mutable bean for one account: a numeric id, a vrm string and a barcode, set only through setters
 * since there is no other constructor.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

public class Account {
	private long accountId;
	private String vrm;
	private String barcode;

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getVrm() {
		return vrm;
	}

	public void setVrm(String vrm) {
		this.vrm = vrm;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
}
