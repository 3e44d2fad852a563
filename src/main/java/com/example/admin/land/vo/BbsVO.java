/*
 * One reply as Jackson binds it. The annotations map the server keys CONTENT, PostDate, UserImgUrl
 * and PostUser to these fields. Renaming a field leaves the JSON key unchanged; changing an
 * annotation changes it.
 */
package com.example.admin.land.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 帖子的一条回复
 */
public class BbsVO {
    @JsonProperty("CONTENT")
    private String content;

    @JsonProperty("PostDate")
    private Date postDate;

    @JsonProperty("UserImgUrl")
    private List<FileVO> userImgUrl;

    @JsonProperty("PostUser")
    private String postUser;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    public List<FileVO> getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(List<FileVO> userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getPostUser() {
        return postUser;
    }

    public void setPostUser(String postUser) {
        this.postUser = postUser;
    }
}
