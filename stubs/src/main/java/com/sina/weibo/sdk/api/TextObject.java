// Stand-in for the unserved Sina Weibo share SDK, written for this project.
package com.sina.weibo.sdk.api;

/**
 * Stand-in, written for this project, for the unserved Sina Weibo share SDK: the text of a Weibo message.
 */
public class TextObject extends BaseMediaObject {
    public String text;
}
