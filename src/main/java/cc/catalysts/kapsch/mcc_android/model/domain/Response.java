/*
 * A generic envelope that pairs a status string with a typed data payload.
 */
package cc.catalysts.kapsch.mcc_android.model.domain;

public class Response<T> {
	private String status;
	private T data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
