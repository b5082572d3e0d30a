package com.evmetix.parking.zhangzhou.external.xftts;

/**
 * XFTTS 监听语音监听数据
 */
public interface XFTTSListenListener {
    /**
     * status:监听状态0表示开始
     * 1表示结束
     * 2表示完成
     * 3表示取消
     * 4表示停止
     * 5表示异常情况
     * @param status
     */
    public void listenStatus(int status);

    /**
     * 获取监听信息
     * @param targs
     */
    public void listenResult(String targs);

    /**
     * 获取音量
     * @param volume
     */
    public void onVolumeChanged(int volume);

}
