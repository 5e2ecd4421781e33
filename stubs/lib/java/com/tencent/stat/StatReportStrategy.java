/*
 * Stand-in for the com.tencent.stat (MTA) statistics library: its send strategy StatReportStrategy. Nothing is sent
 * whatever the strategy.
 */
package com.tencent.stat;

public enum StatReportStrategy {
	BATCH
}
