/*
 * Binds the same post keys as DetailsVO through @JsonProperty. Here the ID and count fields are
 * primitive ints, so absent keys yield 0 instead of null.
 */
package com.example.admin.land.vo;

import com.jaldania.litesdk.android.vo.FileVO;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class LandInfoVO {
    @JsonProperty("BBS_ID")
    private int bbsId;

    @JsonProperty("CONTENT")
    private String content;

    @JsonProperty("ImgGrpUrl")
    private List<FileVO> imgGrpUrl;

    @JsonProperty("PostDate")
    private Date postDate;

    @JsonProperty("ModDate")
    private Date modDate;

    @JsonProperty("RETURN_Cnt")
    private int returCnnt;

    @JsonProperty("User_ID")
    private int user_ID;

    @JsonProperty("PostUser")
    private String PostUser;
}
