/*
 * Unchecked business error that carries a numeric code, a detail text and an optional wrapped
 * cause; the constructors fill these in any combination.
 */
package com.wp.stone.common.exception;

/**
 * 
 * 类描述：业务异常
 */
public class BusinessException extends RuntimeException{

	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 when a constructor without a code is used.
	 */
	private int code = -1;
	private String message = null;
	private Exception sourceException = null;

	public BusinessException() {
	}

	public BusinessException(String message) {
		this.message = message;
	}

	public BusinessException(String message, Exception sourceException) {
		this.message = message;
		this.sourceException = sourceException;
	}
	
	public BusinessException(int code,String message) {
		this.code = code;
		this.message = message;
	}

	public BusinessException(int code,String message,Exception sourceException) {
		this.code = code;
		this.message = message;
		this.sourceException = sourceException;
	}

	/**
	 * Shows only the code: for code 103 and text 登录FTP失败 this returns 业务异常!错误码:103, and the text
	 * is reached only through getAllMessage or getCodeMsg.
	 */
	public String getMessage() {
		return "业务异常!错误码:" + this.code;
	}

	//获取所有异常信息
	public String getAllMessage() {
		return "业务异常!错误码:" + this.code + ",错误信息:" + this.message;
	}

	public int getCode() {
		return this.code;
	}
	
	public String getCodeMsg() {
		return this.message;
	}

	public void printStackTrace() {
		if (sourceException != null) {
			sourceException.printStackTrace();
		} else {
			super.printStackTrace();
		}
	}
	
}
