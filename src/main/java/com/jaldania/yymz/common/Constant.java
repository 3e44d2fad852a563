package com.jaldania.yymz.common;

/**
 * status is public, process-wide static state and can be written without setStatus. It is back to
 * 0 whenever the process restarts.
 */
public class Constant {
	/**
	 * 消息提示数字，默认0
	 */
	public static int status = 0;

	/**
	 * 获得status
	 * @return
	 */
	public static int getStatus() {
		return status;
	}

	/**
	 * 设置status
	 * @param status
	 */
	public static void setStatus(int status) {
		Constant.status = status;
	}
	
	
}
