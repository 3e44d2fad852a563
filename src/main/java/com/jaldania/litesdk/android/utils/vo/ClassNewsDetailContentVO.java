package com.jaldania.litesdk.android.utils.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * ClassNewsDetailContentVO
 * 
 */
public class ClassNewsDetailContentVO {
    
    /**
     * The JsonProperty values fix the JSON keys, so Java fields can be renamed but the annotation
     * strings must match the server.
     */
    @JsonProperty("Content")
    private String content;
    /**
     * picGrpId and picIds are primitives, so a missing key leaves 0, not null.
     */
    @JsonProperty("PicGrpId")
    private int picGrpId;
    @JsonProperty("PicIds")
    private int picIds;
    /**
     * pics stays null, not empty, when the key is absent. The getter returns the stored list
     * itself.
     */
    @JsonProperty("Pics")
    private List<PicFileNameVO> pics;
    
    /**
     * content
     * @return the content
     */
    public String getContent() {
        return content;
    }
    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }
    /**
     * picGrpId
     * @return the picGrpId
     */
    public int getPicGrpId() {
        return picGrpId;
    }
    /**
     * @param picGrpId the picGrpId to set
     */
    public void setPicGrpId(int picGrpId) {
        this.picGrpId = picGrpId;
    }
    /**
     * picIds
     * @return the picIds
     */
    public int getPicIds() {
        return picIds;
    }
    /**
     * @param picIds the picIds to set
     */
    public void setPicIds(int picIds) {
        this.picIds = picIds;
    }
    /**
     * pics
     * @return the pics
     */
    public List<PicFileNameVO> getPics() {
        return pics;
    }
    /**
     * @param pics the pics to set
     */
    public void setPics(List<PicFileNameVO> pics) {
        this.pics = pics;
    }
    
}
