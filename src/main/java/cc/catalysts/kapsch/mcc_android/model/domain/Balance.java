/*
 * Amount of money in a currency at a point in time, read from JSON and passed between Android
 * components as a Parcelable. The JSON key dateTime maps onto balanceDate. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order: amount, then currency,
 * then the date as a Serializable.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Balance implements Parcelable {

	private String currency;
	private double amount;
	
	@JsonProperty("dateTime")
	private Date balanceDate;
	
	public Balance() {}
	
	/**
	 * Takes the currency before the amount, which is the reverse of the field order and the parcel
	 * order.
	 */
	public Balance(String currencyId, double amount, Date balanceDate) {
		super();
		this.amount = amount;
		this.currency = currencyId;
		this.balanceDate = balanceDate;
	}
	
	public double getAmount() {
		return amount;
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public Date getBalanceDate() {
		return balanceDate;
	}
	
	public void setBalanceDate(Date balanceDate) {
		this.balanceDate = balanceDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(amount);
		dest.writeString(currency);
		dest.writeSerializable(balanceDate);
	}

	public static final Creator<Balance> CREATOR = new Creator<Balance>() {

		public Balance createFromParcel(Parcel source) {
			return new Balance(source);
		}

		public Balance[] newArray(int size) {
			return new Balance[size];
		}
	};

	private Balance(Parcel source){
		amount = source.readDouble();
		currency = source.readString();
		balanceDate = (Date)source.readSerializable();
	}
}
