// Stub: the com.ppcodes downloader's timeouts; the configuration hands them to the served loader's downloader.
package com.ppcodes.imageloader.core.download;

public class URLConnectionImageDownloader {
	public final int connectTimeout;
	public final int readTimeout;

	public URLConnectionImageDownloader(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}
}
