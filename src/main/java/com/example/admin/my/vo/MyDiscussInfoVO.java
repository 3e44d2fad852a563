/*
 * Jackson 1.x holder for one discussion post and its reply, mapped from the BBS_* and date keys by
 * @JsonProperty. It holds the post id, the patient id, the text, attached files, the post and
 * modification times, a pin flag and the reply text. The accessors only read or assign fields.
 */
package com.example.admin.my.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 *我的讨论
 */
public class MyDiscussInfoVO {

    /**
     * Holds the post's id from BBS_ID, exposed through getBbsd/setBbsd.
     */
    @JsonProperty("BBS_ID")
    private Integer bbsd;

    @JsonProperty("PATIENT_ID")
    private Integer patient_id;

    @JsonProperty("BBS_CONTENT")
    private String bbsContent;

    /**
     * Despite the URL key, this is a list of FileVO objects rather than a string, so the JSON
     * value must be an array of objects.
     */
    @JsonProperty("BBS_URL")
    private List<FileVO> bbsUrl;

    /**
     * Both dates go through Jackson's default Date handling unless the mapper is configured
     * otherwise, so the JSON format must suit that mapper.
     */
    @JsonProperty("PostDate")
    private Date postDate;

    @JsonProperty("ModDate")
    private Date modDate;

    /**
     * Boxed Boolean: null means the Stick key was absent and should not be read as false.
     */
    @JsonProperty("Stick")
    private Boolean stick;

    /**
     * Null or empty when there is no reply yet; no default is set here.
     */
    @JsonProperty("RETURN_CONTENT")
    private String returnContent;

    public Integer getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(Integer patient_id) {
        this.patient_id = patient_id;
    }

    public String getReturnContent() {
        return returnContent;
    }

    public void setReturnContent(String returnContent) {
        this.returnContent = returnContent;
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

    public String getBbsContent() {
        return bbsContent;
    }

    public void setBbsContent(String bbsContent) {
        this.bbsContent = bbsContent;
    }

    public List<FileVO> getBbsUrl() {
        return bbsUrl;
    }

    public void setBbsUrl(List<FileVO> bbsUrl) {
        this.bbsUrl = bbsUrl;
    }

    public Integer getBbsd() {
        return bbsd;
    }

    public void setBbsd(Integer bbsd) {
        this.bbsd = bbsd;
    }

    public Boolean getStick() {
        return stick;
    }

    public void setStick(Boolean stick) {
        this.stick = stick;
    }
}
