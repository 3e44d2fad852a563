/*
 * Maps the login reply fields "UseId" and "Flg" through field annotations.
 */
package com.jaldania.litesdk.android.utils.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 登录用户：id 与是否已填写个人信息
 */
public class PersonInfoVO {
	/**
	 * A primitive long, so a missing value reads as 0.
	 */
	@JsonProperty("UseId")
	private long useId;
	/**
	 * A Boolean object, so a missing value stays null rather than false.
	 */
	@JsonProperty("Flg")
	private Boolean flg;

	public long getUseId() {
		return useId;
	}

	public void setUseId(long useId) {
		this.useId = useId;
	}

	public Boolean getFlg() {
		return flg;
	}

	public void setFlg(Boolean flg) {
		this.flg = flg;
	}
}
