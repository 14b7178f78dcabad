/*
 * Struts2 action that manages user accounts and answers each AJAX call by writing a JSON body
 * through renderJson and returning null, so no result view is chosen. Every method shares one User
 * model, which getModel creates lazily and prepareUpdate replaces with the stored record for
 * pk_user; prepareUpdate also keeps the stored password in originalPassword so that editEntity can
 * write it back. The link and list methods switch on the authorized parameter, with 1 meaning
 * grant or assigned and 0 meaning revoke or unassigned, to manage a user's roles, departments and
 * subordinate users. Excel support serves an import template and loads a filled-in sheet into a
 * single batch update.
 */
package com.privilix.security.action.security;

import com.privilix.core.orm.Page;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.utils.ApplicationException;
import com.privilix.core.utils.GWStringUtils;
import com.privilix.core.utils.json.JsonUtil;
import com.privilix.security.entity.Dept;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;
import com.privilix.security.service.RoleService;
import com.privilix.security.service.UserService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.struts2.ServletActionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * @describe 用户管理action类
 */
public class UserAction extends BaseSecurityAction<User> {

	private static final long serialVersionUID = -5447429926337582887L;

	/**
	 * Injected by Spring; every read, save, link and list call in this action goes through this
	 * service.
	 */
	@Autowired
	UserService userService;
	
	@Autowired
	RoleService roleService;	

	/**
	 * Shared model for all action methods. getModel creates it on first use and prepareUpdate
	 * swaps in the stored record, so both paths must leave it non-null before user.getPk_user() is
	 * read.
	 */
	private User user;
	
	/**
	 * Key bound from the request. prepareUpdate, linkAllDept and linkAllManage read it, while the
	 * other methods take the key from the model instead.
	 */
	private String pk_user;
	
	/**
	 * Has two roles. In changePwd it is the caller's current password bound from the request.
	 * After prepareUpdate it holds the stored password, which editEntity restores.
	 */
	private String originalPassword;
	
	/**
	 * Uploaded workbook, bound through setLoadFile and opened by upload with POI.
	 */
	private File loadFile;
	
	public void setLoadFile(File loadFile) {
		this.loadFile = loadFile;
	}

	public File getLoadFile() {
		return loadFile;
	}	


	/**
	 * A blank usercode falls back to the username before saving. The service key then decides the
	 * JSON: null or -1 gives status 0, with a duplicate-name message only for -1, and any other
	 * key gives status 1.
	 */
	@Override
	public String add() throws Exception {
		User entity=getModel();
		entity=mapEnumValue(entity);
		String usercode=entity.getUsercode();
		//usercode可能为空，则将username赋值给usercode。
		if(!(StringUtils.isNotBlank(usercode))){
		   entity.setUsercode(entity.getUsername());
		}
		String pk=addEntity(entity);
		Map<String, Object> result = new HashMap<String, Object>();
		if (pk != null) {
			// 用户名重复
			if ("-1".equals(pk)) {
				result.put("status",0 );
				result.put("msg", "此用户名已存在！");
			}else{
				result.put("status", 1);
			}
		}else{
			result.put("status", 0);
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}

	/**
	 * Returns the new key, or "-1" when the username is taken, as add interprets it.
	 */
	@Override
	protected String addEntity(User user) {		
		return userService.save(user);
	}
	
	
	/** 重置用户密码，仅管理员或用户本人可以重置
	 * @return
	 * @throws Exception
	 */
	public String resetPwd() throws Exception {
		// The logged-in name comes from the security context. A UserDetails principal gives
		// getUsername, and any other principal gives its toString.
		String curUsername="";
		boolean flag = false;
		// 获取当前用户名
		Object principal = SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		if (principal instanceof UserDetails) {
			curUsername = ((UserDetails) principal).getUsername();
		} else {
			curUsername = principal.toString();
		}
		//当前登录用户
		User userAdmin=userService.findUserByUsername(curUsername);
		//判断 用户是否管理员或者 是否用户本身
		flag= userAdmin.getIf_admin();
		// Permission starts as the logged-in user's admin flag and is forced to true when the
		// target username equals the logged-in name. A non-admin may therefore reset only their
		// own password.
		user=getModel();
		if(curUsername.equals(user.getUsername())){
			flag=true;
		}
		
		Map<String, Object> result = new HashMap<String, Object>();
		if (flag) {
			try {
				// The model's password is the new value. The service's failure message 重置密码失败! is
				// shown to the client as a wrong-original-password prompt; other exceptions are
				// shown with their own message.
				userService.resetPwd(user.getPassword(),user.getUsername());
				result.put("status", 1);
			} catch (Exception e) {
				if("重置密码失败!".equals(e.getMessage())){
				  result.put("msg", "原始密码输错，请重新输入!");
				}else{
				  result.put("msg", "提交失败! " + e.getMessage());
				}
				result.put("status", 0);
				e.printStackTrace();
			}
		} else {
			result.put("msg", "非管理员不能修改别人密码! ");
			result.put("status", 0);
		}
		
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}
	
   /**修改当前登录用户的密码
	 * @return
	 * @throws Exception
	 */
	public String changePwd() throws Exception {
		String username="";
		Object principal = SecurityContextHolder.getContext()
				.getAuthentication().getPrincipal();
		if (principal instanceof UserDetails) {
			username = ((UserDetails) principal).getUsername();
		} else {
			username = principal.toString();
		}
		// The username is overwritten with the logged-in principal, so whatever username the
		// request bound is ignored and only the caller's own password can change.
		user=getModel();
		user.setUsername(username);		
		Map<String, Object> result = new HashMap<String, Object>();
		try {	
			// originalPassword must match the stored one. The service reports a mismatch or a
			// missing user only through the exception message, and the catch below maps each
			// message to its client text.
			userService.changePwd(originalPassword,user);
			result.put("status", 1);
		} catch (Exception e) {
			if("原始密码输错，请重新输入!".equals(e.getMessage())){
				 result.put("msg", "原始密码输错，请重新输入!");
			}else if("请先登录!".equals(e.getMessage())){
				result.put("msg", "用户名不存在或seesion已过期,请先登录!");
			}else{
				result.put("msg", "提交失败! " + e.getMessage());
			}
			result.put("status", 0);
			e.printStackTrace();
		}
		renderJson(JsonUtil.getJSONString(result));
		return null;
	}

	/**
	 * 获取bi用户的身份信息
	 * @throws Exception 
	 */
	public void getBiUserIdentity() throws Exception {
		// Stays an empty page if the query throws, so the client still receives a JSON page.
		Page<Map<String, Object>> identityPage=new Page<Map<String, Object>>();
		//将查询出来的数据放到identityPage当中
		try {
		   identityPage=userService.getBiUserIdentity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		renderJson(JsonUtil.getJSONString(identityPage));
	}

	/**
	 * delete, disable and enable all follow the same pattern: the action's model user and its
	 * pk_user go to the matching service call.
	 */
	@Override
	protected void deleteEntity(User entity) {
		userService.delete(user,user.getPk_user());
	}

	@Override
	protected void disableEntity(User entity) {
		userService.disable(user,user.getPk_user());
	}

	/**
	 * The password bound from the form is replaced by originalPassword, which holds the stored
	 * value after prepareUpdate, so an edit keeps the existing password. The key is returned to
	 * the caller.
	 */
	@Override
	protected String editEntity(User user) {
		// 不需要更新密码，故设置user的password属性为originalPassword
		logger.debug("editEntity:pk_user=" + user.getPk_user());
		user.setPassword(originalPassword);
		userService.update(user);
		return user.getPk_user();
	}

	@Override
	protected void enableEntity(User entity) {
		userService.enable(user,user.getPk_user());
	}

	/**
	 * Lazy creation lets every method of one action instance work on the same User, including the
	 * one prepareUpdate loaded.
	 */
	@Override
	public User getModel() {
		if(user==null){
		  user=new User();
		}
		return user;
	}

	public String getOriginalPassword() {
		return originalPassword;
	}

	public String getPk_user() {
		return pk_user;
	}

	/**
	 * 连接角色和用户
	 * 
	 */	
	public String linkRole() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			User user=getModel();
			// authorized=1 grants pk_role to the model user and 0 revokes it. Any other value,
			// including null, changes nothing but still reports status 1.
			String pk_role = getParameter("pk_role");
			String authorized = getParameter("authorized");
			// 授权角色
			if (authorized != null && authorized.equals("1")) {
				userService.linkRole(user.getPk_user(), pk_role);
			}
			// 撤销授权
			else if (authorized != null && authorized.equals("0")) {

				userService.unlinkRole(user.getPk_user(), pk_role);		
			}
			result.put("status", 1);
		} catch (Exception e) {
			result.put("status", 0);
			e.printStackTrace();
		}

		renderJson(JsonUtil.getJSONString(result));

		return null;
	}


	
	public String getUserIdentity() throws Exception {
		return null;
	}
	
	
	// 查询角色
	public String listRole() throws Exception {
		// 组装查询条件
		Page<Role> page = new Page<Role>();

		// The page number is optional, but a non-numeric value makes parseInt throw out of the
		// action.
		String pageNo = getParameter("pageNo");
		if (StringUtils.isNotBlank(pageNo)) {
			page.setPageNo(Integer.parseInt(pageNo));
		}

		List<PropertyFilter> filters = getSearchFilter();
		String authorized = getParameter("authorized");
		// 获取所有角色
		if (authorized == null || authorized.equals("") || authorized.equals("undefined")) {
			// A missing, empty or literal "undefined" authorized lists every role with the search
			// filters applied.
			page = userService.listRole(user.getPk_user(), filters,page);
		} 
		// 获取已分配角色
		else if (authorized.equals("1")) {
			page = userService.listAuthorizedRole(user.getPk_user(), filters,page);
		}
		// 获取未分配角色
		else if (authorized.equals("0")) {
			// The unassigned list takes only the page; the search filters are not passed.
			page = userService.listUnAuthorizedRole(user.getPk_user(), page);
		}

		// Any other authorized value leaves the empty page built above, and that page is still
		// rendered.
		renderJson(JsonUtil.getJSONString(page));
		return null;
	}

	/**
	 * Replaces the model with the stored user for pk_user and keeps its password in
	 * originalPassword for editEntity.
	 */
	public void prepareUpdate() throws Exception {
		user = userService.getById(pk_user);
		originalPassword = user.getPassword();
		logger.debug("prepareUpdate:pk_user=" + pk_user);
	}

	public void queryOrderDir(){
		 Page<User> page = new Page<User>();

		    String pageSize = getParameter("pageSize");			
			// pageSize is required here. A missing or non-numeric value makes parseInt throw
			// NumberFormatException.
			page.setPageSize(Integer.parseInt(pageSize));
			page.setCountTotal(true);
			
			String pageNo = getParameter("pageNo");			
			if (StringUtils.isNotBlank(pageNo)) {
				page.setPageNo(Integer.parseInt(pageNo));
			}

			// 默认用此字段排序			
		    page.setOrderBy("pk_user");
			// The order is fixed to pk_user descending, whatever the request asks for.
			page.setOrderDir("desc");
			
			List<PropertyFilter> filters = getSearchFilter();
			page = userService.findPageByFilters(page, filters);

			
			renderJson(JsonUtil.getJSONString(page));
		
	}

	/**
	 * Override used for the base action's paged listing; filtering and paging are left to the
	 * service.
	 */
	@Override
	public Page<User> queryForPage(Page<User> page,
			List<PropertyFilter> filters) {
		
		return userService.findPageByFilters(page, filters);
	}
	public void setOriginalPassword(String originalPassword) {
		this.originalPassword = originalPassword;
	}

	public void setPk_user(String pk_user) {
		this.pk_user = pk_user;
	}

	

	public String linkAllDept() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// Uses the request-bound pk_user with empty start and end dates, unlike linkDept,
			// which reads both dates from parameters.
			userService.linkAllDept(pk_user, "", "");
			result.put("status", 1);
		} catch (Exception e) {
			result.put("status", 0);
			e.printStackTrace();
		}

		renderJson(JsonUtil.getJSONString(result));

		return null;
	}
		
	//连接用户与部门
	public String linkDept() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			User user=getModel();
			String pk_dept = getParameter("pk_dept");
			String authorized = getParameter("authorized");
			// 授权部门
			if (authorized != null && authorized.equals("1")) {
				// Dates are read only when granting; a revoke passes null for both. An authorized
				// value other than 1 or 0 is a no-op that still reports status 1.
				String startDate = getParameter("startDate");
				String endDate = getParameter("endDate");
				userService.linkDept(user.getPk_user(), pk_dept,
						startDate, endDate);
			}
			// 撤销授权
			else if (authorized != null && authorized.equals("0")) {
				userService.unlinkDept(user.getPk_user(), pk_dept, null,
						null);
			}
			result.put("status", 1);
		} catch (Exception e) {
			result.put("status", 0);
			e.printStackTrace();
		}

		renderJson(JsonUtil.getJSONString(result));

		return null;
	}

	// 查询部门
	public String listDept() throws Exception {
		// 组装查询条件
		Page<Dept> page = new Page<Dept>();

		String pageNo = getParameter("pageNo");
		if (StringUtils.isNotBlank(pageNo)) {
			page.setPageNo(Integer.parseInt(pageNo));
		}
		
		// Unlike listRole and listManage, the department list also honours an optional pageSize.
		String pageSize = getParameter("pageSize");
		if (StringUtils.isNotBlank(pageSize)) {
			page.setPageSize(Integer.parseInt(pageSize));
		}

		List<PropertyFilter> filters = getSearchFilter();
		String authorized = getParameter("authorized");
		// 获取所有部门
		if (authorized == null || authorized.equals("") || authorized.equals("undefined")) {
			page = userService.listDept(user.getPk_user(), filters,page);			
		}
		// 获取已分配部门
		else if (authorized.equals("1")) {
			page = userService.listAuthorizedDept(user.getPk_user(), filters,page);
		}
		// 获取未分配部门
		else if (authorized.equals("0")) {
			page = userService.listUnAuthorizedDept(user.getPk_user(), page);
		}

		renderJson(JsonUtil.getJSONString(page));
		return null;
	}
	
	
	public String linkAllManage() throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// Same shape as linkAllDept, but it links subordinate users.
			userService.linkAllManage(pk_user, "", "");
			result.put("status", 1);
		} catch (Exception e) {
			result.put("status", 0);
			e.printStackTrace();
		}

		renderJson(JsonUtil.getJSONString(result));

		return null;
	}
	
	
	// 查询下属人员
		public String listManage() throws Exception {
			// 组装查询条件
			Page<User> page = new Page<User>();


			String pageNo = getParameter("pageNo");
			if (StringUtils.isNotBlank(pageNo)) {
				page.setPageNo(Integer.parseInt(pageNo));
			}

			List<PropertyFilter> filters = getSearchFilter();
			String authorized = getParameter("authorized");
			// 获取所有下属人员
			if (authorized == null || authorized.equals("") || authorized.equals("undefined")) {
				page = userService.listManage(user.getPk_user(), filters,page);
			} 
			// 获取已分配下属人员
			else if (authorized.equals("1")) {
				page = userService.listAuthorizedManage(user.getPk_user(), filters,page);
			}
			// 获取未分配下属人员
			else if (authorized.equals("0")) {
				page = userService.listUnAuthorizedManage(user.getPk_user(), page);
			}

			renderJson(JsonUtil.getJSONString(page));
			return null;
		}
		
		
		
		// 连接用户和下属人员
		public String linkManage() throws Exception {
			Map<String, Object> result = new HashMap<String, Object>();
			try {
				User user=getModel();
				// The subordinate's key arrives in the primaryKey parameter.
				String pk_manage_user = getParameter("primaryKey");
				String authorized = getParameter("authorized");
				// 授权下属管理
				if (authorized != null && authorized.equals("1")) {
					// As in linkDept, the validity dates are passed only on grant.
					String startDate = getParameter("startDate");
					String endDate = getParameter("endDate");
					userService
							.linkManage(user.getPk_user(), pk_manage_user,
									startDate, endDate);
				}
				// 撤销授权
				else if (authorized != null && authorized.equals("0")) {
					userService.unlinkManage(user.getPk_user(),
							pk_manage_user, null, null);
				}
				result.put("status", 1);
			} catch (Exception e) {
				result.put("status", 0);
				e.printStackTrace();
			}

			renderJson(JsonUtil.getJSONString(result));

			return null;
		}
		
		 /** 下载用户数据导入模板
		   */
		  public void userFormateDownload() {
			//加载模板文件
			  HttpServletResponse response = ServletActionContext.getResponse();
			  ServletContext servletContext = ServletActionContext
						.getServletContext();
			  try {
					// The template is read from the webapp's classes folder via the servlet
					// context.
					String filePath= servletContext.getRealPath("/WEB-INF/classes/template/用户数据导入模板.xlsx");
					File file = new File(filePath);
					// The Chinese file name is turned into GB2312 bytes and read back as
					// ISO-8859-1, so each byte becomes one header character in
					// Content-Disposition.
					String fileName = new String(file.getName().getBytes("gb2312"), "iso8859-1");
					InputStream fis = new BufferedInputStream(new FileInputStream(filePath));
					// The whole file is read into memory before the response is reset, so a read
					// failure happens before any header is written.
					byte[] buffer = new byte[fis.available()];
					fis.read(buffer);
					fis.close();
					// 清空response
					response.reset();
					response.addHeader("Content-Disposition",
							"attachment;filename=" + new String(fileName.getBytes()));
					// Content-Length is taken from the file's size on disk.
					response.addHeader("Content-Length", "" + file.length());
					OutputStream toClient = new BufferedOutputStream(response.getOutputStream());
					response.setContentType("application/octet-stream");
					toClient.write(buffer);
					toClient.flush();
					toClient.close();

				} catch (IOException e) {
					// IO failures are logged and rethrown as ApplicationException instead of
					// writing a JSON status.
					logger.error("用户管理，Excel模板导出出错。", e.getCause());
					throw new ApplicationException("用户管理，Excel模板导出出错。");
				}			
			}
		  
		  
		/** 用户excel上传
		*/
		public void upload(){			
			Map<String,Object>result=new HashMap<String,Object>();
			int rows = 0;
			int rowNum = 0;
			try {
				// Reads the sheet named 用户 from the uploaded .xlsx, builds one User per data row,
				// and saves them together. Row 0 is the header and is skipped.
				InputStream is = new FileInputStream(loadFile);
				@SuppressWarnings("resource")
				Workbook workbook = new XSSFWorkbook(is);
				Sheet sheet = workbook.getSheet("用户");
				// getLastRowNum is zero-based and inclusive: a header plus 3 data rows returns 3,
				// and the loop visits indexes 1 to 3.
				rows = sheet.getLastRowNum();
				List<User>userList=new ArrayList<User>();
				User user=null;
				for (rowNum = 1; rowNum <= rows; rowNum++) {
					Row row=sheet.getRow(rowNum);
		            //用户工号
		 	        Cell cell_A=row==null?null:row.getCell(0);
		 	        // Rows that are absent or have no first cell are skipped, as are rows whose
		 	        // usercode is blank after trimming.
		 	        if(cell_A==null){
		 	        	continue;
		 	        }
		 	        if(cell_A!=null){
		 	           // Every cell read here must be a text cell. A numeric cell makes POI's
		 	           // getStringCellValue throw, and the generic catch then reports the row.
		 	           String usercode=GWStringUtils.qj2bj(cell_A.getStringCellValue().trim());
			           if(!(StringUtils.isNotBlank(usercode))){
			    	    continue;
			           }
			           // usercode is the row key. An existing user with that code is loaded and
			           // updated; otherwise a new user gets a fixed default password, SHA-encoded
			           // with the usercode as salt.
			           user=userService.findUserByUsercode(usercode);
			           if(user==null){
			             user=new User();
			           //设置usercode 
			             user.setUsercode(usercode);
			           //存储密码
			  	   	 	 PasswordEncoder encoder = new ShaPasswordEncoder();
			  	   	 	 String shaPassword = encoder.encodePassword("123456", user.getUsercode());
			  	   		 user.setPassword(shaPassword);
			           }
		 	        }
		 	        //部门编码
		 	        Cell cell_B=row.getCell(1);
		 	        // Each later column is optional. A missing cell leaves that field as loaded
		 	        // from the database, or unset for a new user.
		 	        if(cell_B!=null){
					   String deptcode=GWStringUtils.qj2bj(cell_B.getStringCellValue().trim());
					   user.setDeptcode(deptcode);
		 	        }
				   //部门名称
		 	        Cell cell_C=row.getCell(2);
		 	        if(cell_C!=null){
				     String deptname=GWStringUtils.qj2bj(cell_C.getStringCellValue().trim());
					 user.setDeptname(deptname);
		 	        }
					//机构编码
		 	        Cell cell_D=row.getCell(3);
		 	        if(cell_D!=null){
					  String hos_OID=GWStringUtils.qj2bj(cell_D.getStringCellValue().trim());
					  user.setHos_OID(hos_OID);
		 	        }
				    //登录名
		 	        Cell cell_E=row.getCell(4);
		 	        if(cell_E!=null){
				     String username=GWStringUtils.qj2bj(cell_E.getStringCellValue().trim());
					 user.setUsername(username);
		 	        }
		 	        //姓名
		 	        Cell cell_F=row.getCell(6);
		 	        // Column index 5 is never read; the name comes from index 6, so from here on
		 	        // the variable letters run one behind the sheet's column letters.
		 	        if(cell_F!=null){
					 String name=GWStringUtils.qj2bj(cell_F.getStringCellValue().trim());
					 user.setName(name);
		 	        }
					//电话
		 	        Cell cell_G=row.getCell(7);
		 	        if(cell_G!=null){
					  String telephone=GWStringUtils.qj2bj(cell_G.getStringCellValue().trim());
					  user.setTelephone(telephone);
		 	        }
					//手机
		 	        Cell cell_H=row.getCell(8);
		 	        if(cell_H!=null){
					  String mobile=GWStringUtils.qj2bj(cell_H.getStringCellValue().trim());
					  user.setMobile(mobile);
		 	        }
		 	        //邮箱
		 	        Cell cell_I=row.getCell(9);
		 	        if(cell_I!=null){
					 String email=GWStringUtils.qj2bj(cell_I.getStringCellValue().trim());
					 user.setEmail(email);
		 	        }
		 	        Cell cell_J=row.getCell(10);
		 	        if(cell_J!=null){
					 String address=GWStringUtils.qj2bj(cell_J.getStringCellValue().trim());
					 user.setAddress(address);
		 	        }
		 	        Cell cell_K=row.getCell(11);
		 	        if(cell_K!=null){
					 String id_type=GWStringUtils.qj2bj(cell_K.getStringCellValue().trim());
					 user.setId_type(id_type);
		 	        }
		 	        Cell cell_L=row.getCell(12);
		 	        if(cell_L!=null){
					 String id_no=GWStringUtils.qj2bj(cell_L.getStringCellValue().trim());
					 user.setId_no(id_no);
		 	        }
		 	        
		 	        
		 	        Cell cell_M=row.getCell(13);
		 	        if(cell_M!=null){
			         String enabled_str=GWStringUtils.qj2bj(cell_M.getStringCellValue().trim());
			         // Boolean.parseBoolean is true only for "true" in any case, so cells holding
			         // yes, 1 or Y all set false. The same rule applies to the flag columns below.
			         Boolean enabled=Boolean.parseBoolean(enabled_str);
			         user.setEnabled(enabled);
		 	        }
		 	        
		 	        Cell cell_N=row.getCell(14);
		 	        if(cell_N!=null){
					 String locked_str=GWStringUtils.qj2bj(cell_N.getStringCellValue().trim());					
			         Boolean locked=Boolean.parseBoolean(locked_str);
					 user.setLocked(locked);
		 	        }
		 	        
		 	      Cell cell_O=row.getCell(15);
		 	       if(cell_O!=null){
			        String credentialsNonExpired_str=GWStringUtils.qj2bj(cell_O.getStringCellValue().trim());
			        Boolean credentials_non_expired=Boolean.parseBoolean(credentialsNonExpired_str);
			        user.setCredentialsNonExpired(credentials_non_expired);
		 	   }
		 	       
		 	       Cell cell_P=row.getCell(16);
		 	       if(cell_P!=null){
			       String if_admin_str=GWStringUtils.qj2bj(cell_P.getStringCellValue().trim());
			       Boolean if_admin=Boolean.parseBoolean(if_admin_str);
			       user.setIf_admin(if_admin);
		 	       }
		 	      
		 	       Cell cell_Q=row.getCell(17);
		 	       if(cell_Q!=null){
     		      String if_all_dept_str=GWStringUtils.qj2bj(cell_Q.getStringCellValue().trim());
     		      Boolean if_all_dept=Boolean.parseBoolean(if_all_dept_str);
                  user.setIf_all_dept(if_all_dept);
     		     }
		 	      
		 	     Cell cell_R=row.getCell(18);
		 	     if(cell_R!=null){
			      String if_all_user_str=GWStringUtils.qj2bj(cell_R.getStringCellValue().trim());
			      Boolean if_all_user=Boolean.parseBoolean(if_all_user_str);
			      user.setIf_all_user(if_all_user);
		 	     }
		 	      
		 	    Cell cell_S=row.getCell(19);
		 	    if(cell_S!=null){
					  // Validity and expiry dates are stored as the trimmed text, with no date
					  // parsing.
					  String valid_date=GWStringUtils.qj2bj(cell_S.getStringCellValue().trim());
					  user.setValid_date(valid_date);
		 	    }
		
				 Cell cell_T=row.getCell(20);
				 if(cell_T!=null){
					  String expiry_date=GWStringUtils.qj2bj(cell_T.getStringCellValue().trim());
					  user.setExpiry_date(expiry_date); 
				 }
				
				 Cell cell_U=row.getCell(21);
				 if(cell_U!=null){
					  String note=GWStringUtils.qj2bj(cell_U.getStringCellValue().trim());
					  user.setNote(note);
				 }

			     Cell cell_V=row.getCell(22);
			     if(cell_V!=null){
				       String authorized=GWStringUtils.qj2bj(cell_V.getStringCellValue().trim());
				       user.setAuthorized(authorized);
			     }
 
				 // Found and new users alike are collected, so one batch both updates and inserts.
				 userList.add(user);
				}
			    // All rows are saved in one call after the loop. An exception in any row escapes
			    // before this point, so nothing from the sheet is saved by this method.
			    userService.batchUpdate(userList);
			    result.put("status", 1);
			    workbook.close();
			}catch (FileNotFoundException e){
				logger.error("用户管理，Excel导入出错。", e.getCause());
				throw new ApplicationException("用户管理，Excel导入出错。");
			}catch (IOException iOException){
				logger.error("用户管理，Excel导入出错，IO流异常。", iOException.getCause());
				throw new ApplicationException("用户管理，Excel导入出错，IO流异常。");
			}catch(Exception ex) {
				result.put("status", 0);
				logger.error("用户管理，Excel导入出错。", ex.getCause());				
				// rowNum is zero-based, so pre-incrementing gives the Excel row number: a failure
				// at index 4 reports row 5.
				throw new ApplicationException("用户管理，Excel导入出错。第" + ++rowNum + "行。");
	        } 
			  // Reached only on success, since every catch branch rethrows.
			  renderJson(JsonUtil.getJSONString(result));
		}
}
