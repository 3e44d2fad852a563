package com.jaldania.litesdk.android.utils.vo;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 通讯录分组
 */
public class AddressGroupVO {
	@JsonProperty("id")
	private Integer id;
	@JsonProperty("Name")
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
