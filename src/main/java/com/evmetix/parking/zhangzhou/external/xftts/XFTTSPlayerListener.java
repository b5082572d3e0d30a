package com.evmetix.parking.zhangzhou.external.xftts;

/***
 * XFTTS 播放语音监听
 *
 */
public interface XFTTSPlayerListener {
    /**
     * status:监听状态0表示开始
     * 1表示播放完毕
     * 2表示播放暂停
     * 3表示播放继续
     * 4表示停止播放
     * @param status
     */
    public void playerStatus(int status);
}
