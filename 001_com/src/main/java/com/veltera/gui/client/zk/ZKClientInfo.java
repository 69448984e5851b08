package com.veltera.gui.client.zk;

import com.veltera.gui.client.WD2ClientInfo;

import org.zkoss.zk.ui.Execution;

/**
 * What the browser tells of itself, read once from the request that started the program.
 */
public class ZKClientInfo extends WD2ClientInfo {

	private boolean mobile;
	private boolean explorer;

	/**
	 * With a null execution nothing is read, so mobile and explorer stay false and the inherited
	 * fields keep whatever WD2ClientInfo gives them.
	 */
	public ZKClientInfo(Execution exe) {
		if (exe == null) {
			return;
		}
		String ua = exe.getUserAgent();
		// A missing user agent becomes "", so the indexOf tests below need no null check.
		userAgent = ua != null ? ua : "";
		explorer = exe.isExplorer();
		// Mobile: a ZK mobile device, or a browser that calls itself one.
		mobile = exe.isMilDevice() || userAgent.indexOf("Mobile") >= 0 || userAgent.indexOf("Android") >= 0;
		// The engine tests are ordered, so an Explorer match wins over the others; a Mil device is
		// named only when no other engine matched, though it always counts as mobile.
		if (explorer) {
			browserName = "Explorer";
		} else if (exe.isOpera()) {
			browserName = "Opera";
		} else if (exe.isGecko()) {
			browserName = "Gecko";
		} else if (exe.isSafari()) {
			browserName = "Safari";
		} else if (exe.isMilDevice()) {
			browserName = "Mil";
		} else {
			browserName = "Unknown";
		}
	}

	public boolean isMobile() {
		return mobile;
	}

	public boolean isExplorer() {
		return explorer;
	}
}
