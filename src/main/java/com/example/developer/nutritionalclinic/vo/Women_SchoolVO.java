/*
 * Holds one list entry as read from JSON: an integer id, a title, and a list of FileVO objects
 * stored under the key Url.
 */
package com.example.developer.nutritionalclinic.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * 文章列表的一条：标题和图片（列表行显示第一张的缩略图）
 */
public class Women_SchoolVO {
    @JsonProperty("NewsId")
    private Integer newsId;
    @JsonProperty("Title")
    private String title;
    /**
     * This is a list, not a single address, and it stays null when the JSON lacks the Url key.
     */
    @JsonProperty("Url")
    private List<FileVO> url;

    public Integer getNewsId() {
        return newsId;
    }

    public void setNewsId(Integer newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FileVO> getUrl() {
        return url;
    }

    public void setUrl(List<FileVO> url) {
        this.url = url;
    }
}
