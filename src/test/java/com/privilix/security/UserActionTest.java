package com.privilix.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privilix.security.action.security.UserAction;
import com.privilix.security.entity.Dept;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.struts2.dispatcher.Dispatcher;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class UserActionTest extends ActionTestSupport<UserAction> {

	/**
	 * Struts dynamic method invocation: the text after ! names the action method.
	 */
	private static final String USER = "/security/user!";

	private User reload(User user) {
		return userDao.get(user.getPk_user());
	}

	private static JSONArray names(JSONObject page, String property) {
		return values(page.getJSONArray("result"), property);
	}

	@Test
	public void queryFiltersBetweenPagesAndOrders() throws Exception {
		user("t_amy", false);
		user("t_bob", false);
		user("t_cat", false);
		// BT takes the two bounds comma-separated, so t_amy and t_bob match and t_cat does not.
		// Two rows at pageSize 1 give two pages, and in descending order page 2 holds t_amy.
		String between = "[{\"propertyName\":\"username\",\"matchType\":\"BT\",\"propertyValue\":\"t_amy,t_bob\"}]";
		JSONObject page = call(USER + "query.action", "searchStr", between, "orderBy", "username", "orderDir", "desc",
				"pageSize", "1", "pageNo", "2");
		assertEquals(2, page.getInt("totalCount"));
		assertEquals(2, page.getInt("totalPages"));
		assertEquals("[\"t_amy\"]", names(page, "username").toString());

		// The EQ filter with an empty value for name is expected not to narrow the result.
		String equal = "[{\"propertyName\":\"username\",\"matchType\":\"EQ\",\"propertyValue\":\"t_cat\"},"
				+ "{\"propertyName\":\"name\",\"matchType\":\"EQ\",\"propertyValue\":\"\"}]";
		assertEquals("[\"t_cat\"]", names(call(USER + "query.action", "searchStr", equal), "username").toString());
	}

	@Test
	public void addStoresTheHashedPasswordAndRefusesADuplicateUserName() throws Exception {
		JSONObject added = call(USER + "add.action", "username", "t_new", "password", "Secret", "name", "New",
				"enabled", "true", "locked", "false", "if_admin", "false");
		assertEquals(1, added.getInt("status"));
		User user = userDao.getUserByUsername("t_new");
		assertEquals("t_new", user.getUsercode());
		// Hashed from the lowercased password and the user name, so "Secret" is stored as the hash
		// of "secret".
		assertEquals(sha("secret", "t_new"), user.getPassword());
		// The key is a string of exactly 12 digits.
		assertTrue(user.getPk_user().matches("\\d{12}"));

		JSONObject duplicate = call(USER + "add.action", "username", "t_new", "password", "x");
		// The duplicate is refused by user name, with status 0 and the message shown to the user.
		assertEquals(0, duplicate.getInt("status"));
		assertEquals("此用户名已存在！", duplicate.getString("msg"));
	}

	@Test
	public void updateKeepsThePassword() throws Exception {
		User user = user("t_upd", false);
		String password = user.getPassword();
		// An empty password leaves the stored hash as it is.
		assertEquals(1, call(USER + "update.action", "pk_user", user.getPk_user(), "name", "Renamed", "password", "")
				.getInt("status"));
		User updated = reload(user);
		assertEquals("Renamed", updated.getName());
		assertEquals(password, updated.getPassword());
	}

	@Test
	public void deleteRefusesAdministrators() throws Exception {
		User plain = user("t_del", false);
		User admin = user("t_adm", true);
		assertEquals(1, call(USER + "delete.action", "pk_user", plain.getPk_user()).getInt("status"));
		assertNull(reload(plain));
		// Deleting an administrator is refused with status 0, and the row stays.
		assertEquals(0, call(USER + "delete.action", "pk_user", admin.getPk_user()).getInt("status"));
		assertNotNull(reload(admin));
	}

	@Test
	public void disableAndEnable() throws Exception {
		User one = user("t_on1", false);
		User two = user("t_on2", false);
		// pk_user takes a comma-separated list of keys.
		String both = one.getPk_user() + "," + two.getPk_user();
		assertEquals(1, call(USER + "disable.action", "pk_user", both).getInt("status"));
		assertFalse(reload(one).getEnabled());
		assertFalse(reload(two).getEnabled());
		assertEquals(1, call(USER + "enable.action", "pk_user", one.getPk_user()).getInt("status"));
		assertTrue(reload(one).getEnabled());
	}

	@Test
	public void resetPwdByAnAdministratorOrTheUserOnly() throws Exception {
		user("t_boss", true);
		user("t_joe", false);
		user("t_ann", false);
		signIn("t_boss");
		// An administrator may reset another user's password.
		assertEquals(1, call(USER + "resetPwd.action", "username", "t_joe", "password", "Fresh").getInt("status"));
		assertEquals(sha("fresh", "t_joe"), userDao.getUserByUsername("t_joe").getPassword());

		signIn("t_ann");
		JSONObject refused = call(USER + "resetPwd.action", "username", "t_joe", "password", "mine");
		assertEquals(0, refused.getInt("status"));
		assertEquals("非管理员不能修改别人密码! ", refused.getString("msg"));
		// A non-administrator may still reset the own password.
		assertEquals(1, call(USER + "resetPwd.action", "username", "t_ann", "password", "own").getInt("status"));
		assertEquals(sha("own", "t_ann"), userDao.getUserByUsername("t_ann").getPassword());
	}

	@Test
	public void changePwdChecksTheOriginalPassword() throws Exception {
		user("t_chg", false);
		signIn("t_chg");
		JSONObject wrong = call(USER + "changePwd.action", "originalPassword", "wrong", "password", "next");
		assertEquals(0, wrong.getInt("status"));
		assertEquals("原始密码输错，请重新输入!", wrong.getString("msg"));
		// "Secret" is accepted as the original password, as the password is compared lowercased.
		assertEquals(1, call(USER + "changePwd.action", "originalPassword", "Secret", "password", "Next").getInt("status"));
		assertEquals(sha("next", "t_chg"), userDao.getUserByUsername("t_chg").getPassword());
	}

	@Test
	public void linkRoleAndListLinkedUnlinkedAndAll() throws Exception {
		User user = user("t_rol", false);
		Role linked = role("T_LINKED");
		Role other = role("T_OTHER");
		String pk = user.getPk_user();
		assertEquals(1, call(USER + "linkRole.action", "pk_user", pk, "pk_role", linked.getPk_role(), "authorized", "1")
				.getInt("status"));
		assertEquals("[\"T_LINKED\"]", names(call(USER + "listRole.action", "pk_user", pk, "authorized", "1"), "code")
				.toString());
		JSONArray unlinked = names(call(USER + "listRole.action", "pk_user", pk, "authorized", "0"), "code");
		assertTrue(unlinked.contains("T_OTHER"));
		assertFalse(unlinked.contains("T_LINKED"));
		// Counted from the table, so the expectation holds whatever roles the database already
		// has: every role but the linked one.
		long roles = jdbc().queryForObject("select count(*) from security_role", Long.class);
		assertEquals(roles - 1, call(USER + "listRole.action", "pk_user", pk, "authorized", "0").getInt("totalCount"));
		String codeIsLinked = "[{\"propertyName\":\"code\",\"matchType\":\"IN\",\"propertyValue\":\"T_LINKED,T_OTHER\"}]";
		// An empty authorized lists linked and unlinked roles alike, marking linked ones "1" and
		// the others ""; the IN filter narrows them to the two made here.
		JSONObject all = call(USER + "listRole.action", "pk_user", pk, "searchStr", codeIsLinked, "authorized", "");
		assertEquals(2, all.getInt("totalCount"));
		for (Object row : all.getJSONArray("result")) {
			JSONObject role = (JSONObject) row;
			assertEquals(role.getString("code").equals("T_LINKED") ? "1" : "", role.getString("authorized"));
		}
		// authorized 0 removes the link.
		call(USER + "linkRole.action", "pk_user", pk, "pk_role", linked.getPk_role(), "authorized", "0");
		assertEquals(0, call(USER + "listRole.action", "pk_user", pk, "authorized", "1").getInt("totalCount"));
		assertNotNull(other);
	}

	@Test
	public void linkDeptAndTheDeptUserGrid() throws Exception {
		User user = user("t_dpu", false);
		user.setUsercode("c_dpu");
		Dept linked = dept("T_D1", null);
		Dept earlier = dept("T_D2", null);
		String pk = user.getPk_user();
		// links are stored under the user name: linking again replaces them, whatever the usercode
		call(USER + "linkDept.action", "pk_user", pk, "pk_dept", earlier.getPk_dept(), "authorized", "1");
		call(USER + "linkDept.action", "pk_user", pk, "pk_dept", linked.getPk_dept(), "authorized", "1", "startDate",
				"2026-01-01", "endDate", "2026-12-31");
		assertEquals("[\"T_D1\"]", names(call(USER + "listDept.action", "pk_user", pk, "authorized", "1"), "deptcode")
				.toString());
		// A large page, so that T_D1 would show if it were wrongly listed as unlinked.
		assertFalse(names(call(USER + "listDept.action", "pk_user", pk, "authorized", "0", "pageSize", "1000"),
				"deptcode").contains("T_D1"));

		// deptUser lists the user's department links as rows of their own, carrying the start date
		// given to linkDept.
		JSONObject grid = call("/security/deptUser!query.action", "pk_user", pk);
		assertEquals(1, grid.getInt("totalCount"));
		JSONObject row = grid.getJSONArray("result").getJSONObject(0);
		assertEquals("T_D1", row.getString("deptcode"));
		assertEquals("2026-01-01", row.getString("startdate"));
		String pkRow = row.getString("pk_dept_user");
		call("/security/deptUser!disable.action", "pk_dept_user", pkRow);
		assertEquals(Boolean.FALSE, jdbc().queryForObject("select enabled from security_dept_user where pk_dept_user=?",
				Boolean.class, pkRow));
		call("/security/deptUser!enable.action", "pk_dept_user", pkRow);
		// The update moves the row to T_D2 and add makes a new T_D1 row, so two rows remain until
		// pkRow is deleted.
		call("/security/deptUser!update.action", "pk_dept_user", pkRow, "deptcode", "T_D2", "usercode", "t_dpu",
				"enabled", "true", "note", "moved");
		assertEquals(1, call("/security/deptUser!add.action", "deptcode", "T_D1", "usercode", "t_dpu", "enabled", "true")
				.getInt("status"));
		assertEquals("[\"T_D1\",\"T_D2\"]", names(call("/security/deptUser!query.action", "pk_user", pk, "orderBy",
				"deptcode"), "deptcode").toString());
		call("/security/deptUser!delete.action", "pk_dept_user", pkRow);
		assertEquals(1, call("/security/deptUser!query.action", "pk_user", pk).getInt("totalCount"));

		// all departments: only the "QBKS" row, whose deletion takes them back
		call(USER + "linkAllDept.action", "pk_user", pk);
		// The flag is set on the user itself.
		assertTrue(reload(user).getIf_all_dept());
		JSONObject all = call("/security/deptUser!query.action", "pk_user", pk);
		assertEquals("QBKS", all.getJSONArray("result").getJSONObject(0).getString("pk_dept_user"));
		assertEquals(1, all.getInt("totalCount"));
		call("/security/deptUser!delete.action", "pk_dept_user", "QBKS", "pk_user", pk);
		assertFalse(reload(user).getIf_all_dept());
	}

	@Test
	public void linkManageAndTheManageUserGrid() throws Exception {
		User admin = user("t_mgr", false);
		User managed = user("t_emp", false);
		String pk = admin.getPk_user();
		call(USER + "linkManage.action", "pk_user", pk, "primaryKey", managed.getPk_user(), "authorized", "1");
		assertEquals("[\"t_emp\"]", names(call(USER + "listManage.action", "pk_user", pk, "authorized", "1"), "username")
				.toString());
		JSONObject grid = call("/security/manageUser!query.action", "pk_user", pk);
		assertEquals("t_emp", grid.getJSONArray("result").getJSONObject(0).getString("managecode"));

		// After linking all users the single link to t_emp is no longer listed; the grid holds
		// only the QBRY row, whose deletion clears if_all_user.
		call(USER + "linkAllManage.action", "pk_user", pk);
		assertTrue(reload(admin).getIf_all_user());
		assertEquals(0, call(USER + "listManage.action", "pk_user", pk, "authorized", "1").getJSONArray("result").size());
		assertEquals("QBRY", call("/security/manageUser!query.action", "pk_user", pk).getJSONArray("result")
				.getJSONObject(0).getString("pk_manage_user"));
		call("/security/manageUser!delete.action", "pk_manage_user", "QBRY", "pk_user", pk);
		assertFalse(reload(admin).getIf_all_user());
	}

	@Test
	public void templateDownloadAndExcelUpload() throws Exception {
		callRaw(USER + "userFormateDownload.action");
		assertEquals("application/octet-stream", response.getContentType());
		// The template comes back as xlsx bytes, read straight from the response.
		XSSFWorkbook template = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
		Row header = template.getSheet("用户").getRow(0);
		// Column 4 holds the login name, the column the upload row below fills with t_xl.
		assertEquals("登录名", header.getCell(4).getStringCellValue());
		template.close();

		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("用户");
		sheet.createRow(0).createCell(0).setCellValue("用户工号");
		// The name in column 6 is written in full-width letters; the import stores it as "Excel".
		String[] values = { "t_xl", "T_D9", "科室", "OID", "t_xl", "", "Ｅｘｃｅｌ", "1", "2", "a@b", "addr", "id", "no",
				"true", "false", "true", "false", "false", "false", "", "", "note", "" };
		// a row without a usercode (Excel leaves the empty cell out) is skipped
		sheet.createRow(1).createCell(4).setCellValue("t_xl_skipped");
		// and so is an empty row, which the sheet does not hold
		Row row = sheet.createRow(3);
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i]);
		}
		// posted as a browser posts the form: the fileUpload interceptor hands the file to loadFile
		String boundary = "cdrpBoundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"loadFile\"; filename=\"users.xlsx\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		workbook.write(body);
		workbook.close();
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		request = new MockHttpServletRequest(servletContext, "POST", USER + "upload.action");
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.toByteArray());
		response = new MockHttpServletResponse();
		Dispatcher dispatcher = Dispatcher.getInstance();
		// wrapRequest parses the multipart body so the file part reaches the fileUpload
		// interceptor; cleanUpRequest then removes the temporary files of the upload.
		HttpServletRequest multipart = dispatcher.wrapRequest(request);
		dispatcher.serviceAction(multipart, response, getActionMapping(request));
		dispatcher.cleanUpRequest(multipart);
		assertEquals(1, JSONObject.fromObject(response.getContentAsString()).getInt("status"));
		// Flush and clear, so the lookups below read the rows from the database and not from the
		// session cache.
		session().flush();
		session().clear();
		assertNull(userDao.getUserByUsername("t_xl_skipped"));
		User imported = userDao.getUserByUsercode("t_xl");
		assertEquals("Excel", imported.getName());
		// The row gives no password, so the import sets 123456, hashed like any other.
		assertEquals(sha("123456", "t_xl"), imported.getPassword());
		assertArrayEquals(new Object[] { true, false }, new Object[] { imported.getEnabled(), imported.getLocked() });
	}

	@Test
	public void getBiUserIdentityListsTheSystemRoles() throws Exception {
		// Inserted directly; getBiUserIdentity returns each system role as systemCode and
		// systemName.
		jdbc().update("insert into hmiap_system_role (pk_system_role, custom_role_name) values ('t_sys', 'T 系统')");
		JSONArray rows = call(USER + "getBiUserIdentity.action").getJSONArray("result");
		assertTrue(rows.contains(JSONObject.fromObject("{\"systemCode\":\"t_sys\",\"systemName\":\"T 系统\"}")));
	}
}
