/*
 * Jackson maps the server's "ImageUrl" field onto imgUrl through the field annotation.
 */
package com.jaldania.litesdk.android.utils.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 客户端信息：欢迎页图片
 */
public class ClientVO {
	@JsonProperty("ImageUrl")
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
