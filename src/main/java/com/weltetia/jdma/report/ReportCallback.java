package com.weltetia.jdma.report;

/**
 * Reporter calls these on its worker thread, with onStart before the upload.
 */
public interface ReportCallback {
    /**
     * 准备好上报数据并且开始上报
     */
    public void onStart();

    /**
     * 上报数据失败的回调
     *
     * @param msg 上报失败时的上报数据
     */
    public void onFailure(String msg);

    /**
     * 上报数据成功的回调
     */
    public void onSuccess();
}
