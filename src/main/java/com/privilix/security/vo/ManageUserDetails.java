package com.privilix.security.vo;

import java.io.Serializable;

/**
 * 用户管理的人员范围
 */
public class ManageUserDetails implements Serializable {

	private static final long serialVersionUID = -1850963172419740531L;

	private String managecode;
	private String managename;
	private String startdate;
	private String enddate;

	public String getManagecode() {
		return managecode;
	}

	public void setManagecode(String managecode) {
		this.managecode = managecode;
	}

	public String getManagename() {
		return managename;
	}

	public void setManagename(String managename) {
		this.managename = managename;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
}
