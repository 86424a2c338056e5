/*
 * Holds one image request: its source, the MD5 its file must match and the size it serves.
 */
package com.zenmeno;

public class DownloadItem {
	private String url;
	/**
	 * Compared by equals with computeMd5's lowercase hex, so case matters.
	 */
	private String md5;
	private AdSize size;

	public DownloadItem(final String url, final String md5, final AdSize size) {
		this.url = url;
		this.md5 = md5;
		this.size = size;
	}

	// Getter and setter
	public AdSize getSize() {
		return size;
	}

	public String getMd5() {
		return md5;
	}

	public String getUrl() {
		return url;
	}

	public void setMd5(final String md5) {
		this.md5 = md5;
	}

	public void setUrl(final String url) {
		this.url = url;
	}
}
