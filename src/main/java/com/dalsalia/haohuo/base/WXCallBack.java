package com.dalsalia.haohuo.base;

/**
 * 微信回调: the fields of WeChat's response that reach JavaScript.
 */
public class WXCallBack {
    public int errCode;
    public String errStr;
    public String code;
    public String state;
}
