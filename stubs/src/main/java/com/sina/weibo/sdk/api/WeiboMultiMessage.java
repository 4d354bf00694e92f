// Stand-in for the unserved Sina Weibo share SDK, written for this project.
package com.sina.weibo.sdk.api;

/**
 * Stand-in, written for this project, for the unserved Sina Weibo share SDK: one message to share, made of text, picture and a media object.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
