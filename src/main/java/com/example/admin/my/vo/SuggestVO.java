/*
 * Jackson 1.x holder for one piece of user feedback and its reply, mapped by @JsonProperty. The
 * advice text and post time sit beside the reply and its modification time, and the accessors only
 * read or assign fields.
 */
package com.example.admin.my.vo;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class SuggestVO {
    /**
     * Holds ADVICE_CONTENT, read and written only through get/setAdciceContent.
     */
    @JsonProperty("ADVICE_CONTENT")
    private String adciceContent;

    @JsonProperty("PostDate")
    private Date postDate;

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    public String getAdciceContent() {
        return adciceContent;
    }

    public void setAdciceContent(String adciceContent) {
        this.adciceContent = adciceContent;
    }

    /**
     * Reply and ModDate stay null when the JSON omits them, for example when there is no answer
     * yet.
     */
    @JsonProperty("Reply")
    private String reply;

    @JsonProperty("ModDate")
    private Date modDate;

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public Date getModDate() {
        return modDate;
    }

    public void setModDate(Date modDate) {
        this.modDate = modDate;
    }
}
