/*
 * Keeps the stored account rows through a shared AccountDao. Each account is a data string, and
 * its Md5Encrypt.md5 value becomes its user id. At most one row is meant to carry the current-user
 * flag. getInstance fetches the DAO from DBHelper; while accountDao is null, the methods do
 * nothing or return false, an empty list or null. addAccount, also reached through
 * setCurrentAccount, clears the flag on the present current row before writing the new one as
 * current. getCurrentAccount and findCurrentAccount both take the flagged row with the lowest user
 * id, and EventLog reads getCurrentAccount to tag new events.
 */
package com.branorio.bury.db;

import android.content.Context;
import android.text.TextUtils;

import com.branorio.bury.utils.Md5Encrypt;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class AccountLog {

	private static AccountLog instance = null;			//账户管理
	private static AccountDao accountDao = null;		//账户类实例

	/**
	 * Returns the entity rather than its data so callers can change and update it. If several rows
	 * are flagged current, ordering by user id makes the smallest id win. Null comes back when no
	 * row is flagged.
	 */
	private static Account findCurrentAccount(){
		Account result = null;
		if(null!=accountDao){
			QueryBuilder<Account> queryBuilder = accountDao.queryBuilder();
			if(null!=queryBuilder){
				queryBuilder.where(AccountDao.Properties.CurrentUser.eq(true)).orderAsc(AccountDao.Properties.UserId);
				List<Account> list = queryBuilder.list();
				if((null!=list)&&(list.size() > 0)){
					result = list.get(0);
				}
			}
		}
		return result;
	}

    /**
     * 获取AccountLog实例
     * @param context 应用程序上下文
     * @return AccountLog
     */
	public static AccountLog getInstance(Context context){
		// The instance is created once, and the context is used only on that first call; later
		// calls return the same object whatever context they pass.
		if(null==instance){
			instance = new AccountLog();
			if(null==accountDao){
				accountDao = DBHelper.getInstance(context).getDaoSession().getAccountDao();
			}
		}
		return instance;
	}

    /**
     * 添加用户信息<br>
     * 如果存在当前用户，则先将其设置为非当前用户，然后将该账户作为当前用户添加至数据库
     * @param account 用户信息序列化后的字符串
     */
	public void addAccount(String account){
		if(!TextUtils.isEmpty(account)){
			// The id comes from the full data string, so calling again with an identical string
			// targets the same row.
			String id = Md5Encrypt.md5(account);
			// The old current row is demoted first; if it is the same row being added, the update
			// below sets its flag back to true.
			Account user = findCurrentAccount();
			if(null!=user){
				user.setCurrentUser(false);
				if(null!=accountDao){
					accountDao.update(user);
				}
			}

			//保存用户信息
			user = new Account();
			user.setAccountData(account);
			user.setCurrentUser(true);
			user.setUserId(id);
			if(null!=accountDao){
				// Insert for a new id and update for a stored one, so repeated calls leave one row
				// per distinct data string.
				if(!existAccount(account)){
					accountDao.insert(user);
				}else{
					accountDao.update(user);
				}
			}
		}
	}

    /**
     * 删除所有用户信息
     */
	public void clearAccount(){
		if(null!=accountDao){
			QueryBuilder<Account> queryBuilder = accountDao.queryBuilder();
			if(null!=queryBuilder){
				DeleteQuery<Account> deleteQuery = queryBuilder.buildDelete();
				if(null!=deleteQuery){
					// No where clause, so every account row is removed; entities already held in
					// the session cache stay attached.
					deleteQuery.executeDeleteWithoutDetachingEntities();
				}
			}
		}
	}

    /**
     * 删除用户信息
     * @param account 用户信息序列化后的字符串
     */
	public void deleteAccount(String account){
		if(!TextUtils.isEmpty(account)){
			String id = Md5Encrypt.md5(account);
			if(null!=accountDao){
				QueryBuilder<Account> queryBuilder = accountDao.queryBuilder();
				if(null!=queryBuilder){
					// Matches by the hashed id, so the caller must pass exactly the data string
					// the row was added with.
					DeleteQuery<Account> deleteQuery = queryBuilder.where(AccountDao.Properties.UserId.eq(id)).buildDelete();
					if(null!=deleteQuery){
						deleteQuery.executeDeleteWithoutDetachingEntities();
					}
				}
			}
		}
	}

    /**
     * 查询用户
     * @param account 用户信息序列化后的字符串
     * @return 存在则true
     */
	public boolean existAccount(String account){
		boolean result = false;
		if(!TextUtils.isEmpty(account)){
			String id = Md5Encrypt.md5(account);
			if(null!=accountDao){
				QueryBuilder<Account> queryBuilder = accountDao.queryBuilder();
				if(null!=queryBuilder){
					queryBuilder.where(AccountDao.Properties.UserId.eq(id)).orderAsc(AccountDao.Properties.UserId);
					List<Account> list = queryBuilder.list();
					// True when at least one row has the id; an empty string gives false without
					// any query.
					result = (null!=list)&&(list.size() > 0);
				}
			}
		}
		return result;
	}

    /**
     * 获取所有用户信息序列化后的字符串集合
     * @return 所有用户信息序列化后的字符串集合
     */
	public List<String> getAccounts(){
		List<String> dataList = new ArrayList<>();
		if(null!=accountDao){
			QueryBuilder<Account> queryBuilder = accountDao.queryBuilder();
			if(null!=queryBuilder){
				queryBuilder.orderAsc(AccountDao.Properties.UserId);
				List<Account> list = queryBuilder.list();
				// Order follows the hashed ids, not insertion order; a missing DAO still yields an
				// empty list rather than null.
				int size = list.size();
				for(int i=0;i<size;i++){
					Account item = list.get(i);
					dataList.add(item.getAccountData());
				}
			}
		}
		return dataList;
	}

	/**
	 * 获取当前用户信息序列化后的字符串
	 * @return 当前用户信息序列化后的字符串
	 */
	public String getCurrentAccount(){
		// Null when no row is flagged current or the DAO is missing.
		String account = null;
		if(null!=accountDao){
			QueryBuilder<Account> queryBuilder = accountDao.queryBuilder();
			if(null!=queryBuilder){
				queryBuilder.where(AccountDao.Properties.CurrentUser.eq(true)).orderAsc(AccountDao.Properties.UserId);
				List<Account> list = queryBuilder.list();
				if(null!=list){
					if(list.size() > 0){
						Account user = list.get(0);
						account = user.getAccountData();
					}
				}
			}
		}
		return account;
	}

	/**
	 * 设置当前用户
	 * @param account 当前用户信息序列化后的字符串
	 */
	public void setCurrentAccount(String account){
		if(!TextUtils.isEmpty(account)){
			addAccount(account);
		}
	}

	/**
	 * 更新当前用户信息
	 * @param account 当前用户信息序列化后的字符串
	 */
	public void updateAccount(String account){
		if(!TextUtils.isEmpty(account)){
			// Only the data changes; the stored user id stays the value computed from the string
			// the row was added with. Nothing happens when no row is flagged current.
			Account user = findCurrentAccount();
			if(null!=user){
				user.setAccountData(account);
				if(null!=accountDao){
					accountDao.update(user);
				}
			}
		}
	}
}
