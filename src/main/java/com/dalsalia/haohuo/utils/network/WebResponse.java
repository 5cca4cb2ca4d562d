package com.dalsalia.haohuo.utils.network;

import java.io.IOException;

import okhttp3.Call;

/**
 * 接收服务器响应的接口
 */
public interface WebResponse {
    //请求成功的响应
    void onSuccessResponse(Call call, RBResponse response, int requestTag) throws IOException;

    //联网失败的响应
    void onFailResponse(Call call, IOException e, int requestTag);
}
