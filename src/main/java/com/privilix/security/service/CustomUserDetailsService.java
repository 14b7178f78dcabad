/*
 * Builds the security principal for a login name by loading the user and attaching roles,
 * authorities, resources, department entries and management entries. When `cud.getIf_admin()` is
 * true the user gets every role, authority and resource from the DAOs. Otherwise the user gets
 * only what is reachable by walking role to authority to resource. HashSets merge anything reached
 * through more than one path. The department and management lists each end with one extra entry
 * built from the user's own record.
 */
package com.privilix.security.service;

import com.privilix.security.dao.AuthorityDao;
import com.privilix.security.dao.DeptDao;
import com.privilix.security.dao.DeptUserDao;
import com.privilix.security.dao.ManageUserDao;
import com.privilix.security.dao.ResourceDao;
import com.privilix.security.dao.RoleDao;
import com.privilix.security.dao.UserDao;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.DeptUser;
import com.privilix.security.entity.ManageUser;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;
import com.privilix.security.vo.CustomUserDetails;
import com.privilix.security.vo.DeptUserDetails;
import com.privilix.security.vo.ManageUserDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class CustomUserDetailsService implements UserDetailsService {
    private static Logger logger = LoggerFactory.getLogger(CustomUserDetailsService.class);

    @Autowired
    private UserDao userDao;
    @Autowired
    private DeptDao deptDao;
    @Autowired
    private DeptUserDao deptUserDao;
    @Autowired
    private ManageUserDao manageUserDao;
    @Autowired
    private RoleDao roleDao;
    @Autowired
    private ResourceDao resourceDao;
    @Autowired
    private AuthorityDao authorityDao;

    /**
     * Returns the populated `CustomUserDetails`. Everything is collected through the injected
     * DAOs, and the result is built in memory.
     */
    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException,
            DataAccessException {
        // 查询用户
    	User user = userDao.getUserByUsername(username);
        // An unknown name raises `AuthenticationServiceException` with the name in its message, so
        // no role, department or management query runs.
        if (user == null)
            throw new AuthenticationServiceException(" 用户名 "
                    + username + " 不存在 ");
        CustomUserDetails cud = new CustomUserDetails(user);
        // The admin branch takes whole tables through the three load helpers instead of walking
        // role links.
        if (cud.getIf_admin()) {
            cud.setResources(this.loadAllResouce());
            cud.setAuthoritys(this.loadAllAuthority());
            cud.setRoles(this.loadAllRole());
        } else {
            // These sets merge duplicates. For example, if roles R1 and R2 both carry authority A,
            // A is stored once, but the resources of A are still queried twice.
            Set<Role> roleSet = new HashSet<Role>();
            Set<Authority> authSet = new HashSet<Authority>();
            Set<Resource> roseurceSet = new HashSet<Resource>();
            // The number of queries grows with the data: one role query, then one authority query
            // per role, then one resource query per authority reached.
            List<Role> roleList = roleDao.getRoleListByUser(user.getPk_user());
            for (Role role : roleList) {
                roleSet.add(role);
                List<Authority> authList = authorityDao.getAuthorityListByRole(role.getPk_role());
                for (Authority authority : authList) {
                    authSet.add(authority);
                    List<Resource> resourceList = resourceDao
                            .getResourceListByAuthority(authority.getPk_authority());
                    for (Resource resource : resourceList) {
                        roseurceSet.add(resource);
                    }
                }
            }
            cud.setRoles(roleSet);
            cud.setAuthoritys(authSet);
            cud.setResources(roseurceSet);
        }
        // Department links are looked up by username, not by the user's primary key.
        List<DeptUser> duList = deptUserDao.getDeptUserList(user.getUsername());
        List<DeptUserDetails> dudList = new ArrayList<DeptUserDetails>();
        for(DeptUser du : duList){
            DeptUserDetails dud = new DeptUserDetails();
            dud.setDeptcode(du.getDeptcode());
            dud.setDeptname(du.getDeptname());
            dud.setStartdate(du.getStartdate());
            dud.setEnddate(du.getEnddate());
            dudList.add(dud);
        }
        // The user's own department is always appended last and has no start or end date set, so
        // the list holds at least one entry even when `duList` is empty.
        DeptUserDetails dud =  new DeptUserDetails();
        dud.setDeptcode(user.getDeptcode());
        dud.setDeptname(user.getDeptname());
        dudList.add(dud);
        cud.setDudList(dudList);
        
        List<ManageUser> muList = manageUserDao.getManageUserList(user.getUsername());
        List<ManageUserDetails> mudList = new ArrayList<ManageUserDetails>();
        for(ManageUser mu : muList){
            ManageUserDetails mud = new ManageUserDetails();
            mud.setManagecode(mu.getManagecode());
            mud.setManagename(mu.getManagename());
            mud.setStartdate(mu.getStartdate());
            mud.setEnddate(mu.getEnddate());
            mudList.add(mud);
        }
        // The last management entry uses the user's username as its code and the user's name as
        // its name, so the list is never empty.
        ManageUserDetails mud =  new ManageUserDetails();
        mud.setManagecode(user.getUsername());
        mud.setManagename(user.getName());
        mudList.add(mud);
        cud.setMudList(mudList);
        
        return cud;
    }

    /**
     * Copies every role into a set. Duplicate rows collapse according to `Role`'s equality.
     */
    private Set<Role> loadAllRole() {
        List<Role> roleList = roleDao.getAll();
        Set<Role> roleSet = new HashSet<Role>();
        for (Role r : roleList) {
            roleSet.add(r);
        }
        return roleSet;
    }

    /**
     * Same copy-into-set step as `loadAllRole`, applied to all resources.
     */
    private Set<Resource> loadAllResouce() {
        List<Resource> resourceList = resourceDao.getAll();
        Set<Resource> resourceSet = new HashSet<Resource>();
        for (Resource r : resourceList) {
            resourceSet.add(r);
        }
        return resourceSet;
    }

    /**
     * Same copy-into-set step, applied to all authorities.
     */
    private Set<Authority> loadAllAuthority() {
        List<Authority> authorityList = authorityDao.getAll();
        Set<Authority> authoritySet = new HashSet<Authority>();
        for (Authority r : authorityList) {
            authoritySet.add(r);
        }
        return authoritySet;
    }

}
