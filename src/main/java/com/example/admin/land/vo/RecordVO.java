package com.example.admin.land.vo;

/**
 * 帖子详情列表的一条记录
 */
public class RecordVO {
}
