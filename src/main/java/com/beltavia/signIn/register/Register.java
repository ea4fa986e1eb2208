/*
 * Plain mutable holder for a registration result: status, error text, per-field error descriptions
 * and user id. The register tasks get it from RegisterFactory.create for an error body and pass it
 * to their listeners.
 */
package com.beltavia.signIn.register;

public class Register {
	private int status;
	private String error;
	private RegisterErrorDescription registerErrorDescription;
	/**
	 * Stays 0 until setUserId is called.
	 */
	private int userId;

	public String getError() {
		return error;
	}

	public RegisterErrorDescription getRegisterErrorDescription() {
		return registerErrorDescription;
	}

	public int getStatus() {
		return status;
	}

	public int getUserId() {
		return userId;
	}

	public void setError(String pError) {
		this.error = pError;
	}

	public void setRegisterErrorDescription(RegisterErrorDescription pRegisterErrorDescription) {
		this.registerErrorDescription = pRegisterErrorDescription;
	}

	public void setStatus(int pStatus) {
		this.status = pStatus;
	}

	public void setUserId(int pUserId) {
		this.userId = pUserId;
	}
}
