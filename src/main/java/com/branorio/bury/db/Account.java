/*
 * Plain data holder for one stored account row: a user id, the account data string, and a flag
 * marking the current user, read and written by AccountLog through its getters and setters.
 */
package com.branorio.bury.db;

public class Account{

	/**
	 * AccountLog fills this with Md5Encrypt.md5 of the account data string, so identical data
	 * strings map to the same id.
	 */
	private String mUserID;				//用户ID
	private String mAccountData;		//账户信息
	private boolean bCurrentUser;		//是否是当前用户
	
	public Account(){}
	
	public Account(String mUserID){
		this.mUserID = mUserID;
	}
	
	public Account(String mUserID, String mAccountData, boolean bCurrentUser) {
		this.mUserID = mUserID;
		this.mAccountData = mAccountData;
		this.bCurrentUser = bCurrentUser;
	}

	/**
	 * 获取账户信息
	 * @return
	 */
	public String getAccountData() {
		return mAccountData;
	}
	
	/**
	 * 获取是否为当前用户
	 * @return
	 */
	public boolean getCurrentUser() {
		return bCurrentUser;
	}
	
	/**
	 * 获取用户id
	 * @return
	 */
	public String getUserId() {
		return mUserID;
	}
	
	/**
	 * 设置账户信息
	 * @param AccountData
	 */
	public void setAccountData(String AccountData) {
		this.mAccountData = AccountData;
	}
	
	/**
	 * 设置是否为当前用户
	 * @param CurrentUser
	 */
	public void setCurrentUser(boolean CurrentUser) {
		this.bCurrentUser = CurrentUser;
	}
	
	/**
	 * 设置用户id
	 * @param UserID
	 */
	public void setUserId(String UserID) {
		this.mUserID = UserID;
	}
}
