/*
 * Data holder for one stored event: a Long key, the hashed id of the account current when it was
 * logged, and a free-form data string, all filled in by EventLog.
 */
package com.branorio.bury.db;

public class Event {

	/**
	 * Boxed, so it can stay null as the no-argument constructor leaves it; EventLog deletes rows
	 * by this value.
	 */
	private Long mEventid;				//id,数据库主键
	private String mUserId;				//用户id
	private String mEventData;		//事件数据
	
	public Event() {
	}
	
	public Event(Long eventid) {
		this.mEventid = eventid;
	}

	public Event(Long eventid, String userid, String eventData) {
		this.mEventid = eventid;
		this.mUserId = userid;
		this.mEventData = eventData;
	}

	public String getEventData() {
		return mEventData;
	}

	public Long getId() {
		return mEventid;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setEventData(String eventData) {
		this.mEventData = eventData;
	}

	public void setId(Long eventid) {
		this.mEventid = eventid;
	}

	public void setUserId(String userid) {
		this.mUserId = userid;
	}
}
