/*
 * Stand-in for the Taobao TOP SDK's AccessToken (com.taobao.top.android.auth): a session key, its
 * type and start, and the values that came with it.
 */
package com.taobao.top.android.auth;

import java.util.Date;
import java.util.Map;

public class AccessToken {
	private String value;
	private String tokenType;
	private Date startDate;
	private Map<String, String> additionalInformation;

	public String getValue() {
		return value;
	}

	public String getTokenType() {
		return tokenType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Map<String, String> getAdditionalInformation() {
		return additionalInformation;
	}
}
