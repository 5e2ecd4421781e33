/*
 * Stand-in for the com.tencent.stat (MTA) statistics library: MtaSDkException, the exception its start throws
 * when the statistics cannot start.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {

	public MtaSDkException(String message) {
		super(message);
	}
}
