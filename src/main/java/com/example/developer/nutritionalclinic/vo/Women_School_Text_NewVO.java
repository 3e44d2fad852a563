/*
 * Top-level JSON object for one article: an id, a title, and the NewsDetails array, which Jackson
 * turns into Women_School_TextVO objects, one per paragraph.
 */
package com.example.developer.nutritionalclinic.vo;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * 一篇文章：标题和各段内容
 */
public class Women_School_Text_NewVO {
    @JsonProperty("NewsId")
    private Integer newsId;
    @JsonProperty("Title")
    private String title;
    /**
     * Left null when the JSON has no NewsDetails key, so it must be checked before iterating.
     */
    @JsonProperty("NewsDetails")
    private List<Women_School_TextVO> newsDetails;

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

    public List<Women_School_TextVO> getNewsDetails() {
        return newsDetails;
    }

    public void setNewsDetails(List<Women_School_TextVO> newsDetails) {
        this.newsDetails = newsDetails;
    }
}
