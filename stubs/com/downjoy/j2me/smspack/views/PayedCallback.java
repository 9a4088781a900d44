/*
 * Stand-in for the billing SDK's callback interface (the real SDK is a paid SMS billing service
 * that is not available here). Only the member the game calls.
 */
package com.downjoy.j2me.smspack.views;

public interface PayedCallback {
	void callback(boolean payed);
}
