package com.jaldania.litesdk.android.vo;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 我的发布类容VO
 * 
 */
public class MyPublishInfoVO {
	/**
	 * 评论id
	 */
	@JsonProperty("BBS_ID")
	private Integer bbsId;
	/**
	 * 内容
	 */
	@JsonProperty("CONTENT")
	private String content;
	/**
	 * 图片路径
	 */
	@JsonProperty("ImgGrpUrl")
	private List<FileVO> imgGrpUrl;
	/**
	 * 发布时间
	 */
	@JsonProperty("PostDate")
	private Date postDate;
	/**
	 * 更新时间
	 */
	@JsonProperty("ModDate")
	private Date ModDate;
	/**
	 * 回复数量
	 */
	@JsonProperty("RETURN_Cnt")
	private Integer returnCnt;
	/**
	 * 用户id
	 */
	@JsonProperty("User_ID")
	private Integer userId;
	/**
	 * 发布用户
	 */
	@JsonProperty("PostUser")
	private String postUser;
	/**
	 * 头像路径
	 */
	@JsonProperty("UserImgUrl")
	private List<FileVO> userImgUrl;
	/**
	 * 置顶
	 */
	@JsonProperty("Stick")
	private Boolean stick;
	
	/**
	 * bbsId
	 * @return the bbsId
	 */
	public Integer getBbsId() {
		// The boxed Integer and Boolean fields stay null when their keys are absent, so bbsId,
		// returnCnt, userId and stick need a null check before unboxing.
		return bbsId;
	}
	/**
	 * @param bbsId the bbsId to set
	 */
	public void setBbsId(Integer bbsId) {
		this.bbsId = bbsId;
	}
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
	 * imgGrpUrl
	 * @return the imgGrpUrl
	 */
	public List<FileVO> getImgGrpUrl() {
		// Both image fields are lists and stay null, not empty, when the key is absent.
		return imgGrpUrl;
	}
	/**
	 * @param imgGrpUrl the imgGrpUrl to set
	 */
	public void setImgGrpUrl(List<FileVO> imgGrpUrl) {
		this.imgGrpUrl = imgGrpUrl;
	}
	/**
	 * postDate
	 * @return the postDate
	 */
	public Date getPostDate() {
		// The getter returns the stored Date, which is mutable, so changing it changes this
		// object.
		return postDate;
	}
	/**
	 * @param postDate the postDate to set
	 */
	public void setPostDate(Date postDate) {
		this.postDate = postDate;
	}
	/**
	 * modDate
	 * @return the modDate
	 */
	public Date getModDate() {
		return ModDate;
	}
	/**
	 * @param modDate the modDate to set
	 */
	public void setModDate(Date modDate) {
		// The field is spelled ModDate and the parameter modDate. Java is case-sensitive, so there
		// is no shadowing and this assigns the field.
		ModDate = modDate;
	}
	/**
	 * returnCnt
	 * @return the returnCnt
	 */
	public Integer getReturnCnt() {
		return returnCnt;
	}
	/**
	 * @param returnCnt the returnCnt to set
	 */
	public void setReturnCnt(Integer returnCnt) {
		this.returnCnt = returnCnt;
	}
	/**
	 * userId
	 * @return the userId
	 */
	public Integer getUserId() {
		return userId;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	/**
	 * postUser
	 * @return the postUser
	 */
	public String getPostUser() {
		return postUser;
	}
	/**
	 * @param postUser the postUser to set
	 */
	public void setPostUser(String postUser) {
		this.postUser = postUser;
	}
	/**
	 * userImgUrl
	 * @return the userImgUrl
	 */
	public List<FileVO> getUserImgUrl() {
		return userImgUrl;
	}
	/**
	 * @param userImgUrl the userImgUrl to set
	 */
	public void setUserImgUrl(List<FileVO> userImgUrl) {
		this.userImgUrl = userImgUrl;
	}
	/**
	 * stick
	 * @return the stick
	 */
	public Boolean getStick() {
		return stick;
	}
	/**
	 * @param stick the stick to set
	 */
	public void setStick(Boolean stick) {
		this.stick = stick;
	}
	
}
