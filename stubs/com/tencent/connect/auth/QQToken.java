// Stub: the QQ SDK's session token, as the QQ stand-in hands it out.
package com.tencent.connect.auth;

public class QQToken {
	final String openId;

	public QQToken(String openId) {
		this.openId = openId;
	}
}
