/*
 * Stand-in for the BDE server's element receiver. start() first asks the licence server for the
 * licence; the licence server's stand-in refuses every licence, so the receiver never starts.
 */
package com.calravio.bdeserver.event;

public class ElementReceiver {
	private int m_licenseId;
	private String m_licenseServerName;

	public ElementReceiver(IElementEventListener listener, String busComponentId) {
	}

	public void setLicenseId(int licenseId, boolean flag) {
		m_licenseId = licenseId;
	}

	public void setLicenseServerName(String licenseServerName) {
		m_licenseServerName = licenseServerName;
	}

	public void start() throws Exception {
		if (!licenseGranted(m_licenseServerName, m_licenseId)) {
			throw new Exception("Licence " + m_licenseId + " refused by licence server '" + m_licenseServerName + "'");
		}
	}

	public void stop() {
	}

	// The licence server's stand-in.
	private static boolean licenseGranted(String licenseServerName, int licenseId) {
		return false;
	}
}
