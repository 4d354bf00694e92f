/*
 * Holds the outcome of one request as HttpGroup fills it: the raw body string, the body parsed
 * into a DnsRecord, the request tag stored as the message, and, for downloads, the target File.
 * The time field is read through getTime, but no method here assigns it.
 */
package com.jd.http.group;

import java.io.File;
import java.util.HashMap;

public class HttpResult{
	private long time;
	private DnsRecord json;
	private String body;
	private String message;
	private HashMap<String,Object> params;
	private RequestConfig request;
	private File file;//保存读出来的文件
	public HttpResult(){
		
	}
	public void setJson(DnsRecord json) {
		this.json = json;
	}
	public DnsRecord getJson() {
		return json;
	}

	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public long getTime() {
		return time;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public HashMap<String,Object> getParams() {
		return params;
	}
	public void setParams(HashMap<String,Object> params) {
		this.params = params;
	}
	public RequestConfig getRequest() {
		return request;
	}
	public void setRequest(RequestConfig request) {
		this.request = request;
	}

}
