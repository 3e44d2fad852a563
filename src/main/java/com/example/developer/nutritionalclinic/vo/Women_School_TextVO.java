/*
 * Holds one paragraph of an article as read from JSON: its text under Content and a list of FileVO
 * objects under Url. Women_School_Text_NewVO keeps these in array order.
 */
package com.example.developer.nutritionalclinic.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * 文章的一段：正文和这段的图片
 */
public class Women_School_TextVO {
    @JsonProperty("Content")
    private String content;
    @JsonProperty("Url")
    private List<FileVO> url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FileVO> getUrl() {
        return url;
    }

    public void setUrl(List<FileVO> url) {
        this.url = url;
    }
}
