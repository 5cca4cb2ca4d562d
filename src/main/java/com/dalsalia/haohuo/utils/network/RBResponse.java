package com.dalsalia.haohuo.utils.network;

/**
 * 服务器响应
 */
public class RBResponse {
}
