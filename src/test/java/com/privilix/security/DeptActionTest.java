package com.privilix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privilix.security.action.security.DeptAction;
import com.privilix.security.entity.Dept;
import com.privilix.security.service.DeptService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class DeptActionTest extends ActionTestSupport<DeptAction> {

	private static final String DEPT = "/security/dept!";
	/**
	 * Restricts queries to the depts made here, so rows already in the database do not change the
	 * counts.
	 */
	private static final String OURS = "[{\"propertyName\":\"deptcode\",\"matchType\":\"IN\",\"propertyValue\":\"T_A,T_A1,T_B\"}]";

	@Autowired
	private DeptService deptService;

	private Dept root;
	private Dept child;
	private Dept other;

	@Before
	public void depts() {
		root = dept("T_A", null);
		child = dept("T_A1", "T_A");
		other = dept("T_B", null);
	}

	private Dept reload(Dept dept) {
		// Cleared so getById reads the database, not the instance still held in the session.
		session().clear();
		return deptService.getById(dept.getPk_dept());
	}

	@Test
	public void queryLeavesOutTheDeptAndItsChildrenWhenADeptcodeIsGiven() throws Exception {
		assertEquals(3, call(DEPT + "query.action", "searchStr", OURS).getInt("totalCount"));
		// Giving deptcode T_A leaves out T_A and its child T_A1, so only T_B is left.
		JSONObject page = call(DEPT + "query.action", "searchStr", OURS, "deptcode", "T_A");
		assertEquals("[\"T_B\"]", values(page.getJSONArray("result"), "deptcode").toString());
	}

	@Test
	public void addRefusesATakenCode() throws Exception {
		assertEquals(1, call(DEPT + "add.action", "deptcode", "T_C", "deptname", "C", "parent_dept_code", "T_A")
				.getInt("status"));
		Dept added = deptService.findDeptByDeptcode("T_C");
		// New keys are twelve digits from the generator; the parent name is filled in from the
		// parent code.
		assertTrue(added.getPk_dept().matches("\\d{12}"));
		assertEquals("D-T_A", added.getParent_dept_name());
		// A taken code gives status 0 and leaves the existing dept unchanged.
		JSONObject taken = call(DEPT + "add.action", "deptcode", "T_A", "deptname", "again");
		assertEquals(0, taken.getInt("status"));
		assertEquals(" 此科室已存在！ ", taken.getString("msg"));
		assertEquals("D-T_A", deptService.findDeptByDeptcode("T_A").getDeptname());
	}

	@Test
	public void updateEnableDisable() throws Exception {
		assertEquals(1, call(DEPT + "update.action", "pk_dept", child.getPk_dept(), "deptname", "Renamed")
				.getInt("status"));
		Dept updated = reload(child);
		assertEquals("Renamed", updated.getDeptname());
		assertEquals("D-T_A", updated.getParent_dept_name());
		call(DEPT + "disable.action", "pk_dept", other.getPk_dept());
		assertFalse(reload(other).getEnabled());
		call(DEPT + "enable.action", "pk_dept", other.getPk_dept());
		assertTrue(reload(other).getEnabled());
	}

	@Test
	public void deleteIsRefusedWhileTheDeptHasChildren() throws Exception {
		// A comma-separated batch is refused as a whole when any dept in it has children, so T_B
		// survives too.
		JSONObject refused = call(DEPT + "delete.action", "pk_dept", root.getPk_dept() + "," + other.getPk_dept());
		assertEquals(0, refused.getInt("status"));
		assertEquals(" 所选择的科室有子科室存在不能删除！ ", refused.getString("msg"));
		assertNotNull(reload(other));
		assertEquals(1, call(DEPT + "delete.action", "pk_dept", child.getPk_dept()).getInt("status"));
		assertNull(reload(child));
	}

	@Test
	public void leafAndRootFollowTheParentCodes() {
		assertTrue(deptService.isLeaf(child));
		assertFalse(deptService.isLeaf(root));
		assertTrue(deptService.isRoot(root));
		assertFalse(deptService.isRoot(child));
	}

	@Test
	public void childrenParentAndRoots() throws Exception {
		assertEquals("[\"T_A1\"]", values(JSONArray.fromObject(callRaw(DEPT + "getChildrenDept.action", "deptcode", "T_A")),
				"deptcode").toString());
		assertEquals("T_A", call(DEPT + "getParentDept.action", "deptcode", "T_A1").getString("deptcode"));

		JSONArray roots = values(JSONArray.fromObject(callRaw(DEPT + "getRootDeptList.action")), "deptcode");
		assertTrue(roots.contains("T_A") && roots.contains("T_B") && !roots.contains("T_A1"));
		JSONObject rootPage = call(DEPT + "getRootDeptPage.action");
		// Compared with every root row in the table, including rows not created by this test.
		long roots2 = jdbc().queryForObject("select count(*) from security_dept where parent_dept_code is null", Long.class);
		assertEquals(roots2, rootPage.getLong("totalCount"));
	}

	@Test
	public void allDeptAsTreesOrFilteredPage() throws Exception {
		JSONObject tree = null;
		// Without searchStr the action returns a list of trees; with searchStr it returns a page
		// with totalCount.
		for (Object node : JSONArray.fromObject(callRaw(DEPT + "getAllDept.action"))) {
			if ("T_A".equals(((JSONObject) node).getString("deptcode"))) {
				tree = (JSONObject) node;
			}
		}
		assertEquals("[\"T_A1\"]", values(tree.getJSONArray("children"), "deptcode").toString());
		String filter = "[{\"propertyName\":\"deptcode\",\"matchType\":\"EQ\",\"propertyValue\":\"T_B\"}]";
		assertEquals(1, call(DEPT + "getAllDept.action", "searchStr", filter).getInt("totalCount"));

		JSONObject model = null;
		// These tree nodes use code and name rather than deptcode and deptname.
		for (Object node : JSONArray.fromObject(callRaw(DEPT + "getAllDeptTree.action"))) {
			if ("T_A".equals(((JSONObject) node).getString("code"))) {
				model = (JSONObject) node;
			}
		}
		assertEquals("D-T_A1", model.getJSONArray("children").getJSONObject(0).getString("name"));
	}
}
