/*
 * Holds the share text and link that Jackson reads from the "Title", "Summary", "Url" and
 * "SharePayFlg" fields of the share reply.
 */
package com.jaldania.yymz.wxapi;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 分享内容（api/share）：标题、摘要、链接，以及是否还可分享试用
 */
public class ShareContentVO {
  @JsonProperty("Title")
  private String title;
  @JsonProperty("Summary")
  private String summary;
  @JsonProperty("Url")
  private String url;
  /**
   * A primitive int, so a missing flag reads as 0.
   */
  @JsonProperty("SharePayFlg")
  private int sharePayFlg;
public String getTitle() {
	return title;
}
public void setTitle(String title) {
	this.title = title;
}
public String getSummary() {
	return summary;
}
public void setSummary(String summary) {
	this.summary = summary;
}
public String getUrl() {
	return url;
}
public void setUrl(String url) {
	this.url = url;
}
public int getSharePayFlg() {
	return sharePayFlg;
}
public void setSharePayFlg(int sharePayFlg) {
	this.sharePayFlg = sharePayFlg;
}

}
