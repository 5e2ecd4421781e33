/*
 * Stand-in for the com.tencent.stat (MTA) statistics library: a_2, the exception its start throws
 * when the statistics cannot start.
 */
package com.tencent.stat;

public class a_2 extends Exception {

	public a_2(String message) {
		super(message);
	}
}
