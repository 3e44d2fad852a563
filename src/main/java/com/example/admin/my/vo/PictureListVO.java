/*
 * Wraps the list of generated picture addresses that Jackson reads from the Pics key; it has a
 * getter only.
 */
package com.example.admin.my.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 个人状态监测图：服务器生成的图片地址
 */
public class PictureListVO {

    @JsonProperty("Pics")
    private List<String> pics;

    public List<String> getPics() {
        return pics;
    }
}
