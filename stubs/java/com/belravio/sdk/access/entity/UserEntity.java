// Stand-in for the SDK access layer (the host that loads this plug-in); not part of the plug-in.
package com.belravio.sdk.access.entity;

import java.io.Serializable;

/**
 * A Serializable bean for a user. autoLogon has a getter but no setter, so it starts false.
 */
public class UserEntity implements Serializable {

	private String username;
	private String pwd;
	private boolean savePwd;
	private boolean autoLogon;
	private String userid;
	private String sessionid;
	private String balance;

	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPwd() { return pwd; }
	public void setPwd(String pwd) { this.pwd = pwd; }
	public boolean isSavePwd() { return savePwd; }
	public void setSavePwd(boolean savePwd) { this.savePwd = savePwd; }
	public boolean isAutoLogon() { return autoLogon; }
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
	public String getSessionid() { return sessionid; }
	public void setSessionid(String sessionid) { this.sessionid = sessionid; }
	public String getBalance() { return balance; }
	public void setBalance(String balance) { this.balance = balance; }
}
