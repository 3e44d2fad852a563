package com.example.admin.my.vo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ServiceInfoVo {

    /**
     * There are no accessors; the annotation alone lets Jackson set this private field.
     */
    @JsonProperty("Pics")
    private List<String> pics;
}
