// Stand-in for Baidu's single-player SDK: the callback through which it answers.
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
    void onResponse(String response);
}
