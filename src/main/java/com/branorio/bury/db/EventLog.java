/*
 * Stores and reads free-form event strings tagged with the current account, through an EventDao
 * and an AccountLog that getInstance sets up on its first call. addEvent stamps each event with
 * Md5Encrypt.md5 of AccountLog's current account data. The per-user queries hash their currentUser
 * argument the same way, so callers must pass that same data string to match. Events are read and
 * deleted lowest key first: getEventList returns up to count strings, and deleteEventList removes
 * that same leading slice one row at a time through deleteEvent.
 */
package com.branorio.bury.db;

import android.content.Context;
import android.text.TextUtils;

import com.branorio.bury.utils.Md5Encrypt;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class EventLog {

	private static EventLog sEventLog = null;
	private static EventDao sEventDao = null;
	private static AccountLog sAccountLog = null;

	/**
	 * 设置数据库处理所需的数据
	 */
	public static EventLog getInstance(Context context){
		// Created once; AccountLog is fetched too so addEvent can read the current account.
		if(null==sEventLog){
			sEventLog = new EventLog();
			if (sEventDao==null) {
				sEventDao = DBHelper.getInstance(context).getDaoSession().getEventDao();
			}
			if (sAccountLog==null) {
				sAccountLog = AccountLog.getInstance(context);
			}
		}
		return sEventLog;
	}

	/**
	 * 添加事件数据
	 * @param data	无规则，由具体传入数据的方决定具体格式
	 */
	public void addEvent(String data) {
		if (!TextUtils.isEmpty(data) && sAccountLog!=null) {
			Event event = new Event();
			event.setEventData(data);
			//查询当前用户标识并写入数据库
			String currentAccount = sAccountLog.getCurrentAccount();
			// The tag is fixed at insert time, so switching accounts later does not re-tag stored
			// events.
			event.setUserId(Md5Encrypt.md5(currentAccount));
			if (sEventDao!=null) {
				sEventDao.insert(event);
			}
		}
	}

	/**
	 * 清空事件数据
	 */
	public void clearEvent() {
		if (sEventDao != null) {
			QueryBuilder<Event> builder = sEventDao.queryBuilder();
			if (builder != null) {
				builder.orderAsc(EventDao.Properties.Id);
				// No where clause, so the rows of every user are deleted.
				DeleteQuery<Event> deleteQuery = builder.buildDelete();
				if (deleteQuery != null) {
					deleteQuery.executeDeleteWithoutDetachingEntities();
				}
			}
		}
	}

	/**
	 * 删除事件数据
	 * @param id
	 */
	public void deleteEvent(Long id) {
		if (sEventDao != null) {
			QueryBuilder<Event> builder = sEventDao.queryBuilder();
			if (builder != null) {
				// Id is the key, so at most one row is removed.
				DeleteQuery<Event> deleteQuery = builder.where(EventDao.Properties.Id.eq(id)).buildDelete();
				if (deleteQuery != null) {
					deleteQuery.executeDeleteWithoutDetachingEntities();
				}
			}
		}
	}

	/**
	 * 删除事件数据
	 * @param count		删除的数量从列表顶部算起
	 */
	public void deleteEventList(String currentUser, int count) {
		if (!TextUtils.isEmpty(currentUser) && sEventDao != null){
			QueryBuilder<Event> builder = sEventDao.queryBuilder();
			if (builder!=null) {
				builder.where(EventDao.Properties.UserId.eq(Md5Encrypt.md5(currentUser)))
						.orderAsc(EventDao.Properties.Id);
				List<Event> result = builder.list();
				// Example: 5 stored events and count 3 give max 3, deleting the three lowest ids;
				// a count of zero or less deletes nothing.
				int max = Math.min(result.size(), count);
				for (int i=max-1; i>=0; i--) {
					deleteEvent(result.get(i).getId());
				}
			}
		}
	}

	/**
	 * 获取sqlite中事件数据的条数
	 * @param currentUser 当前用户
	 * @return 事件数量
	 */
	public int getEventCount(String currentUser) {
		int count = 0;
		if (!TextUtils.isEmpty(currentUser) && sEventDao !=null) {
			QueryBuilder<Event> builder = sEventDao.queryBuilder();
			if (builder != null) {
				builder.where(EventDao.Properties.UserId.eq(Md5Encrypt.md5(currentUser)))
						.orderAsc(EventDao.Properties.Id);
				// Loads the full matching rows just to count them.
				if (builder.list() != null) {
					count = builder.list().size();
				}
			}
		}
		return count;
	}

	/**
	 * 获取事件列表
	 * @param currentUser 当前用户
	 * @param count 上传行为点的数量
	 * @return 序列化后的事件列表
	 */
	public List<String> getEventList(String currentUser, int count){
		// Null for an empty user; otherwise a list, possibly empty.
		List<String> result = null;
		if(!TextUtils.isEmpty(currentUser)){
			result = new ArrayList<>();
			if (sEventDao !=null) {
				QueryBuilder<Event> builder = sEventDao.queryBuilder();
				if (builder!=null) {
					builder.where(EventDao.Properties.UserId.eq(Md5Encrypt.md5(currentUser)))
							.orderAsc(EventDao.Properties.Id);
					List<Event> list = builder.list();
					if (list != null) {
						// Example: 2 stored events and count 10 give max 2, returning both in
						// ascending id order.
						int max = Math.min(list.size(), count);
						for (int i=0; i<max; i++) {
							result.add(list.get(i).getEventData());
						}
					}
				}
			}
		}
		return result;
	}
}
