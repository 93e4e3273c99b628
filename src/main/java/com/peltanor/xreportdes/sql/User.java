package com.peltanor.xreportdes.sql;

/**
 * A designer user. The password is kept and compared as plain text; isAdmin holds "1" for an
 * administrator and "0" otherwise.
 */
public class User {

	private String userid = "";
	private String name = "";
	private String psw = "";
	private String isAdmin = "0";

	/** The user administration combo box shows the user id */
	@Override
	public String toString() {
		return userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

}
