/*
 * Read-only header data for the My page. With no setters, Jackson fills the annotated private
 * fields from NICKNAME, EMAIL and HEAD_OBJs.
 */
package com.example.admin.my.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * "我的"页头部：昵称、邮箱、头像
 */
public class MyBasicInfomatioVO {
    @JsonProperty("NICKNAME")
    private String nickName;

    @JsonProperty("EMAIL")
    private String email;

    @JsonProperty("HEAD_OBJs")
    private List<FileVO> userImageUrl;

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public List<FileVO> getUserImageUrl() {
        return userImageUrl;
    }
}
