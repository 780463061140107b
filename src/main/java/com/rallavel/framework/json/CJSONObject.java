/*
 * Wraps a JSON server response and answers yes/no questions about its numeric "code" field. Each
 * public check compares that field with one fixed constant, except the invalid verification code
 * check, which accepts four.
 */
package com.rallavel.framework.json;

import org.json.JSONException;
import org.json.JSONObject;

public class CJSONObject extends JSONObject {
	public final static String DATA = "data";
	private final String CODE = "code";// 返回码说明

	private final int SUC = 1000;// 查询成功

	private final int LOGIN_ERR = 2003;// 密码错误
	private final int NO_USER = 2004;// 用户名不存在
	private final int IS_USER = 2010;
	/**
	 * Shares 2003 with LOGIN_ERR, so isPawdShort and isLoginErr always give the same answer.
	 */
	private final int PSWD_SHORT = 2003;// 密码长度
	private final int NOT_VERIFY = 2009;// 未认证
	private int NOT_USER = 2011;// 用户不存在

	private int INVALID_CODE = 3007;//验证码错误
	//封装验证码的验证码错误
	private int isInvalidCode = 3005;//验证码错误
	private int isInvalidCodee = 3001;//验证码错误
	private int isInvalidCodeee = 3002;//验证码错误

	private final int NO_GROUP = 5008;

	private final static int NO_SHOWAD = 6050;//AD 不显示

	public CJSONObject(String json) throws JSONException {
		super(json);
	}

	public boolean isNoGruop(){
		return NO_GROUP == getCode();
	}

	public boolean isSuc() {// 查询成功
		return getCode() == SUC;
	}

	/* 返回接口码 */
	private int getCode() {
		// optInt yields 0 when the key is missing or not a number; no constant here is 0, so every
		// check is then false.
		return optInt(CODE);
	}

	/** 密码错误 */
	public boolean isLoginErr() {
		int i = getCode();
		return LOGIN_ERR == i;
	}

	public boolean isPawdShort() {
		return PSWD_SHORT == getCode();
	}

	public boolean isNotVerify() {// 未认证
		return NOT_VERIFY == getCode();
	}

	public boolean isNoUser() {// 用户名不存在
		return NO_USER == getCode();
	}

	public boolean isNotExisting() {// 该用户未注册
		return NOT_USER == getCode();
	}

	public boolean isNOshowAD(){
		return NO_SHOWAD == getCode();
	}
	
	/**
	 * 验证码错误
	 */
	public boolean isInvalidCode() {
		// True for any of 3007, 3005, 3001 or 3002; getCode is read again for each comparison.
		return INVALID_CODE == getCode() || isInvalidCode == getCode() || isInvalidCodee == getCode() || isInvalidCodeee == getCode();
	}

}
