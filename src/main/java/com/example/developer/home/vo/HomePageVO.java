/*
 * One carousel news item as Jackson binds it: NewsID, NewsType, Title and a Url list of FileVO
 * images.
 */
package com.example.developer.home.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

import com.jaldania.litesdk.android.vo.FileVO;

/**
 * 首页轮播的资讯
 */
public class HomePageVO {
    /**
     * Primitive ints, so a missing NewsID or NewsType reads as 0 rather than null.
     */
    @JsonProperty("NewsID")
    private int newsID;
    /**
     * The type code is stored as the server sends it; nothing here interprets its values.
     */
    @JsonProperty("NewsType")
    private int newsType;
    @JsonProperty("Title")
    private String title;
    /**
     * 图片
     */
    @JsonProperty("Url")
    private List<FileVO> url;

    public int getNewsID() {
        return newsID;
    }

    public void setNewsID(int newsID) {
        this.newsID = newsID;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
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
