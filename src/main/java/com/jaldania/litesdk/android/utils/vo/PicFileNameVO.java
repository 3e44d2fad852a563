package com.jaldania.litesdk.android.utils.vo;

/**
 * 图片文件名
 */
public class PicFileNameVO {
}
