/*
 * Generic envelope for a call result: an outcome, an HTTP status, a payload of type T, a message,
 * a login-error map and a list of errors. The no-argument constructor and the status-with-errors
 * constructor both set the outcome to ERROR, so a Response counts as failed unless built
 * otherwise. The two data constructors set the status to OK unless a status is passed in.
 */
package cc.catalysts.kapsch.mcc_android.logic.network.request.general;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;

public class Response<T> {

	ResponseResult responseResult;
	HttpStatus statusCode;
	T data;
	String message;
	Map<String, Integer> loginError;

	List<Error> errors;
	
	public Response() {
		responseResult = ResponseResult.ERROR;
	}
	
	public Response(ResponseResult responseResult, String message, List<Error> errors) {
		this.responseResult = responseResult;
		this.message = message;
		this.errors = errors;
	}
	
	/**
	 * Sets only the outcome; status, data, message and errors stay null.
	 */
	public Response(ResponseResult responseResult) {
		this.responseResult = responseResult;
	}
	
	public Response(HttpStatus statusCode, List<Error> errors) {
		this.responseResult = ResponseResult.ERROR;
		this.statusCode = statusCode;
		this.errors = errors;
	}
	
	public Response(ResponseResult responseResult, T data) {
		this(responseResult, data, HttpStatus.OK);
	}
	
	public Response(ResponseResult responseResult, T data, HttpStatus statusCode) {
		this.responseResult = responseResult;
		this.data = data;
		this.statusCode = statusCode;
	}

	public HttpStatus getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(HttpStatus statusCode) {
		this.statusCode = statusCode;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public ResponseResult getResponseResult() {
		return responseResult;
	}

	public void setResponseResult(ResponseResult responseResult) {
		this.responseResult = responseResult;
	}
	
	/**
	 * True only for a non-null, non-empty list, whatever responseResult says; null and an empty
	 * list both mean no errors.
	 */
	public boolean hasErrors() {
		return errors != null && errors.size() > 0;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Error> getErrors() {
		return errors;
	}

	public void setErrors(List<Error> errors) {
		this.errors = errors;
	}

	public Map<String, Integer> getLoginError() {
		return loginError;
	}

	public void setLoginError(Map<String, Integer> loginError) {
		this.loginError = loginError;
	}
}
