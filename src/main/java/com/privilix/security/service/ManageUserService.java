/*
 * Declares ManageUser queries over SecurityService: a list by user code, and a keyword search
 * paged through a caller-supplied Page.
 */
package com.privilix.security.service;

import com.privilix.core.orm.Page;
import com.privilix.security.entity.ManageUser;

import java.util.List;

public interface ManageUserService extends SecurityService<ManageUser,String> {
    public List<ManageUser> getAllManageByUsername(String usercode);

	Page<ManageUser> findByKeyWord(Page<ManageUser> page, String keyWord);
}
