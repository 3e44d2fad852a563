/*
 * Carries the full detail of one board post as read from JSON. Jackson fills each field from the
 * key named in its @JsonProperty. These include the image lists as FileVO entries, the post and
 * modification dates, and the nested reply entries as BbsVO objects. Every field has a boxed type,
 * so a key missing from the JSON leaves null rather than a default.
 */
package com.example.admin.land.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DetailsVO {
    @JsonProperty("BBS_ID")
    private Integer bbsId;

    @JsonProperty("CONTENT")
    private String content;

    @JsonProperty("ImgGrpUrl")
    private List<FileVO> imgGrpUrl;

    @JsonProperty("PostDate")
    private Date postDate;

    @JsonProperty("ModDate")
    private Date modDate;

    /**
     * Filled from RETURN_Cnt. Since it is an Integer, a response without that key leaves it null,
     * and arithmetic on it would throw when unboxed.
     */
    @JsonProperty("RETURN_Cnt")
    private Integer return_nt;

    @JsonProperty("User_ID")
    private Integer userID;

    @JsonProperty("PostUser")
    private String postUser;

    @JsonProperty("UserImgUrl")
    private List<FileVO> usermgUrl;

    /**
     * The field name starts with a capital letter. The setter assigns it without this, and that
     * works only because its parameter name differs in case.
     */
    @JsonProperty("Return_user")
    private List<BbsVO> Return_user;

    /**
     * This is a Boolean and not a boolean, so it is null when the JSON omits Stick. Testing it
     * directly in an if would then throw on unboxing.
     */
    @JsonProperty("Stick")
    private Boolean stick;





    public Integer getBbsId() {
        return bbsId;
    }

    public void setBbsId(Integer bbsId) {
        this.bbsId = bbsId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public Date getModDate() {
        return modDate;
    }

    public void setModDate(Date modDate) {
        this.modDate = modDate;
    }

    public Integer getReturn_nt() {
        return return_nt;
    }

    public void setReturn_nt(Integer return_nt) {
        this.return_nt = return_nt;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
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

    public List<BbsVO> getReturn_user() {
        return Return_user;
    }

    public void setReturn_user(List<BbsVO> return_user) {
        // The left side resolves to the field Return_user, because the lower-case parameter
        // return_user is a different identifier.
        Return_user = return_user;
    }

    public Boolean getStick() {
        return stick;
    }

    public void setStick(Boolean stick) {
        this.stick = stick;
    }
}
