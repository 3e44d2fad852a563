package com.jaldania.litesdk.android.utils.vo;

/**
 * 通讯录分组
 */
public class AddressGroupVO {
}
