/*
 * Maps the "Version" and "DownloadURI" fields of the client version reply; UpdateManager compares
 * getVersion with the app's own version string.
 */
package com.jaldania.litesdk.android.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 客户端版本信息
 */
public class SurveyVO {
	@JsonProperty("Version")
	private String version;
	@JsonProperty("DownloadURI")
	private String downloadURI;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadURI() {
		return downloadURI;
	}

	public void setDownloadURI(String downloadURI) {
		this.downloadURI = downloadURI;
	}
}
