/*
 * Event upload bean: inherited account fields plus a process flag, event list, identifier and
 * merchant id.
 */
package com.branorio.bury.protocol;

import java.util.List;

/**
 * 事件协议实体bean；
 */
public class EventParam extends AccountParam {
	public String processFlag;
	public List<EventInfo> eventList; // 事件详情
	public String identifer; // 请求标识
	public String merchatId;
}
