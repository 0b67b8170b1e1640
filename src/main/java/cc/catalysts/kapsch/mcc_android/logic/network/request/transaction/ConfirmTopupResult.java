/*
 * Result of a top-up confirmation: amount, currency id, document number, creation time and a
 * Balance. It exposes only getters and has no setters. The empty constructor leaves amount and
 * documentNumber at 0 and the object fields null.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.request.transaction;

import cc.catalysts.kapsch.mcc_android.model.domain.Balance;

import java.util.Date;

public class ConfirmTopupResult {

	private double amount;

	private String currencyId;

	private int documentNumber;

	private Date dateTimeCreated;

	private Balance balance;

	public ConfirmTopupResult() {
	}

	public ConfirmTopupResult(double amount, String currencyId,
			int documentNumber, Date dateTimeCreated, Balance balance) {
		this.amount = amount;
		this.currencyId = currencyId;
		this.documentNumber = documentNumber;
		this.dateTimeCreated = dateTimeCreated;
		this.balance = balance;
	}

	public double getAmount() {
		return amount;
	}

	public String getCurrencyId() {
		return currencyId;
	}

	public int getDocumentNumber() {
		return documentNumber;
	}

	public Date getDateTimeCreated() {
		return dateTimeCreated;
	}

	public Balance getBalance() {
		return balance;
	}
}
