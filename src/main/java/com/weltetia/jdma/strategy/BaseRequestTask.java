/*
 * Runs one HTTP request carrying the os, item and v parameters. A successful response is decoded
 * as UTF-8 and passed to the subclass through onResult, together with the request type given at
 * construction.
 */
package com.weltetia.jdma.strategy;

import com.weltetia.jdma.http.HttpUploader;

public abstract class BaseRequestTask implements Runnable {

    private String url = "";

    private String item = "";

    private int requestType;
    /**
     * Sent as the v parameter; setVersion must be called before run for a new value to be sent.
     */
    private String version = "0.0";

    public BaseRequestTask(String m_url, String m_item, int requestType){
        this.url = m_url;
        this.item = m_item;
        this.requestType = requestType;
    }


    @Override
    public void run() {
        HttpUploader request = new HttpUploader(30000,10000,3,"utf-8",
                "utf-8",true);
        request.setUrl(url);
        request.put("os", (Object) "a");
        request.put("item", (Object) item);
        request.put("v", (Object) version);
        // 只有请求成功时才回调结果
        if(request.execute() == 0) {
            String result = "";
            byte[] rawBytes = request.getResponseBytes();
            if (rawBytes != null) {

                try {
                    // A decoding failure or a missing body both leave the empty string, so
                    // onResult always receives non-null text.
                    result = new String(rawBytes, "utf-8");
                } catch (Exception e) {
                    /*
                    读取错误的话，用一个空字符串处理，由解析的任务来处理。
                     */
                    e.printStackTrace();
                }
            } else {
                result = "";
            }
            onResult(result, requestType);
        }
    }

    /**
     * 获取成功的结果。
     */
    public abstract void onResult(String result, int requestType);

    public void setVersion(String version){
        this.version = version;
    }
}
