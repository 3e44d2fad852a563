/*
 * Plain bean for one detail-page row, either the main post or a reply. Unlike the other value
 * classes here, its fields carry no JsonProperty annotations.
 */
package com.example.admin.land.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import java.util.Date;
import java.util.List;

/**
 * 详情页的一行：主帖（有图片和回复数）或一条回复
 */
public class SelfDetailsVO {
    private String content;
    private String postUser;
    private List<FileVO> usermgUrl;
    /**
     * Images attached to the post, as FileVO entries.
     */
    private List<FileVO> imgGrpUrl;
    private Date postDate;
    /**
     * Boxed, so it can be null; callers must check before unboxing.
     */
    private Integer returnCnt;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostUser() {
        return postUser;
    }

    public void setPostUser(String postUser) {
        this.postUser = postUser;
    }

    public List<FileVO> getUsermgUrl() {
        return usermgUrl;
    }

    public void setUsermgUrl(List<FileVO> usermgUrl) {
        this.usermgUrl = usermgUrl;
    }

    public List<FileVO> getImgGrpUrl() {
        return imgGrpUrl;
    }

    public void setImgGrpUrl(List<FileVO> imgGrpUrl) {
        this.imgGrpUrl = imgGrpUrl;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    public Integer getReturnCnt() {
        return returnCnt;
    }

    public void setReturnCnt(Integer returnCnt) {
        this.returnCnt = returnCnt;
    }
}
