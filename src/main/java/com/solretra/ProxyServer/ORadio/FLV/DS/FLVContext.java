package com.solretra.ProxyServer.ORadio.FLV.DS;

public class FLVContext {
	int wrong_dts; /* / < wrong dts due to negative cts_delta */

	public FLVContext() {
		wrong_dts = 0;
	}
}
