/*
 * Request body for a new post: Jackson writes content under CONTENT, and pics, each a Base64 JPEG
 * string, under Pics.
 */
package com.example.admin.land.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 发帖：内容和图片（JPEG，Base64编码）
 */
public class DeliverVO {
    @JsonProperty("CONTENT")
    private String content;

    @JsonProperty("Pics")
    private List<String> pics;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}
