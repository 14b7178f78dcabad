/*
 * Department SOAP endpoint built on DeptService: each call decodes or takes a department code,
 * looks the Dept up by deptcode, and then saves, updates or deletes it. Outcomes come back as
 * English status strings, not as faults, so callers must read the text to tell success from
 * failure. The services are injected by Spring.
 */
package com.privilix.security.remote.ws;

import com.privilix.core.utils.json.JsonUtil;
import com.privilix.security.entity.Dept;
import com.privilix.security.service.DeptService;
import com.privilix.security.service.impl.UserServiceImpl;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WebService(targetNamespace="http://webservice.cdr.privilix.com/",serviceName="deptWebService")
public class QueryDeptWsImpl implements QueryDeptWs {
	
	protected Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private DeptService deptService;
	@Autowired
	private UserServiceImpl userServiceImpl;
	
	@Override
	@WebMethod
	@XmlTransient
	public Integer testWS() {
		// Constant answer; a reply of 1 shows only that the service is reachable.
		return 1;
	}

	@Override
	@WebMethod
	public String addDept(String newDeptJson) {
		
		Dept newDept = (Dept)JsonUtil.getDTO(newDeptJson, Dept.class);
		String deptcode = newDept.getDeptcode();
		// Looking up the code first keeps deptcode unique: a second add with the same code is
		// refused before save is called.
		Dept dept = deptService.findDeptByDeptcode(deptcode);
		if (dept != null) {
			return "Failed ! The dept has already existed .";
		} else {
			String ret = deptService.save(newDept);
			// save reporting a null, empty or whitespace-only id is taken as failure.
			if (StringUtils.isBlank(ret)) {
				return "Failed !";
			} else {
				return "Add Success !";
			}
		}
	}

	@Override
	public String modifiedDept(String modifiedDeptJson) {
		// 按理说不能修改部门编码  而部门编码不能为空
		Dept newDept = (Dept)JsonUtil.getDTO(modifiedDeptJson, Dept.class);
		String deptcode = newDept.getDeptcode();
		// deptcode is the lookup key and stays unchanged, so without it there is nothing to
		// update.
		if (StringUtils.isBlank(deptcode)) {
			return "Failed ! The deptcode is NULL !";
		}
		Dept old_dept = deptService.findDeptByDeptcode(deptcode);
		if (old_dept == null) {
			return "Failed ! The dept is NOT existed !";
		}
		// Fields are copied onto the loaded entity, so the stored primary key and deptcode stay.
		// Whatever newDept holds, null included, goes straight to each setter.
		old_dept.setAuthorized(newDept.getAuthorized());
		old_dept.setDept_id(newDept.getDept_id());
		old_dept.setDept_note_type(newDept.getDept_note_type());
		old_dept.setDeptname(newDept.getDeptname());
		old_dept.setEnabled(newDept.getEnabled());
		old_dept.setHos_OID(newDept.getHos_OID());
		old_dept.setInput_code(newDept.getInput_code());
		old_dept.setIsroot(newDept.getIsroot());
		old_dept.setLocation(newDept.getLocation());
		old_dept.setNote(newDept.getNote());
		old_dept.setOrganization(newDept.getOrganization());
		old_dept.setParent_dept_code(newDept.getParent_dept_code());
		old_dept.setParent_dept_name(newDept.getParent_dept_name());
		deptService.update(old_dept);
		return "Modified Success !";
	}

	@Override
	public String deleteDept(String deptcode) {
		
		if (StringUtils.isBlank(deptcode)) {
			return "Failed ! The deptcode is NULL !";
		}
		Dept dept = deptService.findDeptByDeptcode(deptcode);
		if (dept == null) {
			return "Failed ! The dept is NOT existed !";
		}
		// The entity and its own primary key are passed together to the service's delete.
		deptService.delete(dept, dept.getPk_dept());
		return "Delete Success !";
	}

	

}
