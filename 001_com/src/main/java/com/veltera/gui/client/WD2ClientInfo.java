package com.veltera.gui.client;

/**
 * What a web client tells of itself (WD2$CLIENT_INFO). This base knows nothing; the web client
 * (zk.ZKClientInfo) reads it from the request.
 */
public class WD2ClientInfo {

	/**
	 * Empty rather than null, so callers need no null check.
	 */
	protected String browserName = "";
	protected String userAgent = "";

	public String getBrowserName() {
		return browserName;
	}

	public String getUserAgent() {
		return userAgent;
	}
}
