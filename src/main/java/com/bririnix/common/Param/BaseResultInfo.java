package com.bririnix.common.Param;

import java.io.Serializable;

/**
 * 服务器返回结果的基类
 */
public class BaseResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 请求是否成功 */
	private boolean success;
	/** 服务器提示信息 */
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
