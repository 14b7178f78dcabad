package com.privilix.security.vo;

import java.io.Serializable;

/**
 * 用户的科室数据范围
 */
public class DeptUserDetails implements Serializable {

	private static final long serialVersionUID = 6310741583170316207L;

	private String deptcode;
	private String deptname;
	private String startdate;
	private String enddate;

	public String getDeptcode() {
		return deptcode;
	}

	public void setDeptcode(String deptcode) {
		this.deptcode = deptcode;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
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
