// Stand-in for the unserved Sina Weibo share SDK, written for this project.
package com.sina.weibo.sdk.api;

/**
 * Stand-in, written for this project, for the unserved Sina Weibo share SDK: a web page link in a Weibo message.
 */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
