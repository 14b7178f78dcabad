/*
 * Declares DeptUser lookups by user name, or by keyword into a caller-supplied page.
 */
package com.privilix.security.service;

import com.privilix.core.orm.Page;
import com.privilix.security.entity.DeptUser;

import java.util.List;

public interface DeptUserService extends SecurityService<DeptUser, String>{

	List<DeptUser> getAllDeptByUsername(String username);

	Page<DeptUser> findByKeyWord(Page<DeptUser> page, String keyWord);
}
