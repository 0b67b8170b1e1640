/*
 * Contract with an id, a type, creation and validity dates, payment provider names, a Balance and
 * license plate strings, sortable by id and passable as a Parcelable. compareTo casts its argument
 * to Contract, so comparing it with any other type throws ClassCastException. The full constructor
 * replaces null lists with empty ones, but the setters and the empty constructor keep null.
 * Writing to and reading from a Parcel follow one fixed field order, with the Balance nested as
 * its own Parcelable.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Contract implements Parcelable, Comparable {

	private long contractId;
	private ContractType type;
	private Date creationDate;
	private Date validFrom;
	private Date validTo;
	private List<String> paymentProviders;
	private Balance balance;
	private List<String> validLicensePlates;

	@Override
	public int compareTo(Object another) {
		return compareByContractId((Contract) another);
	}

	public Contract() {
	}

	public Contract(long contractId, ContractType type, Date creationDate,
					Date validFrom, Date validTo,
					List<String> paymentProviders, Balance balance, List<String> validLicensePlates) {
		super();
		this.contractId = contractId;
		this.type = type;
		this.creationDate = creationDate;
		this.validFrom = validFrom;
		this.validTo = validTo;
		// Null lists become empty here, so callers of this constructor can loop over them without
		// null checks.
		this.paymentProviders = paymentProviders == null ? new ArrayList<String>() : paymentProviders;
		this.validLicensePlates = validLicensePlates == null ? new ArrayList<String>() : validLicensePlates;
		setBalance(balance);
	}

	public long getContractId() {
		return contractId;
	}

	public void setContractId(long contractId) {
		this.contractId = contractId;
	}

	public ContractType getType() {
		return type;
	}

	public void setType(ContractType type) {
		this.type = type;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	public List<String> getPaymentProviders() {
		return paymentProviders;
	}

	public void setPaymentProviders(List<String> paymentProviders) {
		this.paymentProviders = paymentProviders;
	}

	public Balance getBalance() {
		return balance;
	}

	public void setBalance(Balance balance) {
		this.balance = balance;
	}

	public List<String> getValidLicensePlates() {
		return validLicensePlates;
	}

	public void setValidLicensePlates(List<String> vehicles) {
		this.validLicensePlates = vehicles;
	}

	public int compareByContractId(Contract contract) {
		// Compares the values directly instead of subtracting them, so far-apart long ids cannot
		// overflow an int. For example, ids 5 and 9 give -1, ids 9 and 5 give 1, and equal ids
		// give 0.
		return this.contractId == contract.getContractId() ? 0 : this.contractId < contract.getContractId() ? -1 : 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(contractId);
		// The ContractType enum is written as a Serializable, and the Parcel constructor casts it
		// back.
		dest.writeSerializable(type);
		dest.writeSerializable(creationDate);
		dest.writeSerializable(validFrom);
		dest.writeSerializable(validTo);
		dest.writeStringList(paymentProviders);
		dest.writeParcelable(balance, flags);
		dest.writeStringList(validLicensePlates);
	}

	public static final Creator<Contract> CREATOR = new Creator<Contract>() {
		public Contract createFromParcel(Parcel source) {
			return new Contract(source);
		}

		public Contract[] newArray(int size) {
			return new Contract[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel wrote, so a new field must be added at the same
	 * position in both.
	 */
	private Contract(Parcel source){
		contractId = source.readLong();
		type = (ContractType) source.readSerializable();
		creationDate = (Date) source.readSerializable();
		validFrom = (Date) source.readSerializable();
		validTo = (Date) source.readSerializable();
		paymentProviders = source.createStringArrayList();
		// Uses Balance's class loader so that Balance's CREATOR can be found when the nested
		// Parcelable is read.
		balance = source.readParcelable(Balance.class.getClassLoader());
		validLicensePlates = source.createStringArrayList();
	}
}
