/*
 * Holds one encryption result: the ciphertext as encoded text and/or raw bytes, a dataType code
 * telling which encoding applies, and the factor used. It only has plain getters and setters, with
 * no checks or copying.
 */
package com.wp.stone.common.security;

/**
 * 加密结果
 */
public class EncryptedData {
	/**
	 * 数据类型 1:HEX字符串 2:BASE64字符串或字节流
	 */
	private int dataType;
	/**
	 * 编码后的密文
	 */
	private String data;
	/**
	 * 未编码的密文
	 */
	private byte[] dataBytes;
	/**
	 * 加密因子
	 */
	private String factor;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public byte[] getDataBytes() {
		return dataBytes;
	}

	public void setDataBytes(byte[] dataBytes) {
		this.dataBytes = dataBytes;
	}

	public String getFactor() {
		return factor;
	}

	public void setFactor(String factor) {
		this.factor = factor;
	}
}
