/*
 * Describes one stored file by its id and thumbnail path, which Jackson fills from "FileId" and
 * "ThumbnailPath". Because it is Serializable, it can be placed in an Intent or a Bundle.
 */
package com.jaldania.litesdk.android.vo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 文件（图片）
 */
public class FileVO implements Serializable {
	/**
	 * A fixed version id keeps earlier serialized forms readable after unrelated changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An Integer, so an absent id stays null.
	 */
	@JsonProperty("FileId")
	private Integer fileId;
	/**
	 * 图片地址
	 */
	@JsonProperty("ThumbnailPath")
	private String thumbnailPath;

	public Integer getFileId() {
		return fileId;
	}

	public void setFileId(Integer fileId) {
		this.fileId = fileId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
