/*
 * Sends one POST request using connection settings, headers and a body supplied through
 * BaseRequest, then buffers the response and passes it to handleResponse. execute runs the steps
 * in order: create the connection, set timeouts and headers, connect, write the body, read the
 * status, read the body. It records requestStartTime before connecting and requestEndTime after a
 * 304 or after the body is read. Each outcome becomes an integer result.
 */
package com.weltetia.jdma.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上报模块基本类
 */
public class HttpUploader extends BaseRequest {

    public HttpUploader() {
        super();
    }

    public HttpUploader(int connTimeOut, int readTimeOut, int isGzip, String
            url, String params, boolean isOutput) {
        super(connTimeOut, readTimeOut, isGzip, url, params, isOutput);
    }


    /**
     * 返回值：成功为0；超时或读取响应失败为1；状态码不是200时返回该状态码；其余失败为-1
     */
    @Override
    public int execute() {

        InputStream is = null;
        HttpURLConnection connection = null;
        ByteArrayOutputStream outStream = null;
        // result stays -1 for connection refusals and unexpected errors. A 304 returns 304 itself.
        // Any other status besides 200 is stored before the exception below, so that status is
        // returned.
        int result = -1;

        try {
            connection = createConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setDoOutput(true);
            if (doInput) {
                connection.setDoInput(true);
            }
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            connection.setReadTimeout(readTimeout);
            // 设置header值
            HashMap<String, String> map = getHeaders();
            if (map != null && map.entrySet() != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry
                            .getValue());
                }
            }

            requestStartTime = (new Date()).getTime();
            // A failure to connect is only printed; execution goes on to getOutputStream rather
            // than returning here.
            try {
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AssertionError e) {
                e.printStackTrace();
            }
            DataOutputStream dataOut = new DataOutputStream(connection
                    .getOutputStream());
            // getDefaultRequestBody supplies the body when getRequestBody gives none. getBytes
            // uses the platform default charset, and an empty body sends no bytes.
            String params = getRequestBody();
            if (params == null) {
                params = getDefaultRequestBody();
            }
            byte[] bytes = params.getBytes();
            if (bytes.length != 0) {
                dataOut.write(bytes);
            }
            dataOut.flush();
            dataOut.close();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                connection.disconnect();
                requestEndTime = (new Date()).getTime();
                result = responseCode;
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                // result is 1 while the body is read and handled, so a failure there returns 1; it
                // becomes 0 only after handleResponse finishes.
                result = 1;
                is = connection.getInputStream();
                // The whole response is copied into memory in 1024-byte chunks before
                // handleResponse sees it.
                byte[] buffer = new byte[1024];
                outStream = new ByteArrayOutputStream(1024);
                int count;
                while ((count = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, count);
                }
                requestEndTime = (new Date()).getTime();
                handleResponse(connection, outStream);
                result = 0;
            } else {
                result = responseCode;
                // The exception goes to the SocketException handler, which leaves result as the
                // status, for example 500.
                throw new SocketException("http status is not 200 or 304");
            }

        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // A timeout on connect or read gives 1.
            result = 1;
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Resources are closed one by one in finally, each failure caught on its own so the
            // rest are still released; a 304 response reaches disconnect a second time here.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != connection) {
                try {
                    connection.disconnect();
                } catch (Exception e) {

                } catch (AssertionError e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
