/*
 * Stand-in for the com.tencent.stat (MTA) statistics library: its send strategy g. Nothing is sent
 * whatever the strategy.
 */
package com.tencent.stat;

public enum g {
	BATCH
}
