package com.privilix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** Roles, authorities and resources (RoleAction, AuthorityAction, ResourceAction). */
public class PermissionActionTest extends ActionTestSupport<Object> {

	private static JSONArray codes(JSONObject page) {
		return values(page.getJSONArray("result"), "code");
	}

	/**
	 * The codes go in as one comma-separated string, as the IN filter expects.
	 */
	private static String codeIn(String codes) {
		return "[{\"propertyName\":\"code\",\"matchType\":\"IN\",\"propertyValue\":\"" + codes + "\"}]";
	}

	private Boolean enabled(String table, String code) {
		// The table name is pasted into the SQL, so only fixed names from the tests may be passed.
		return jdbc().queryForObject("select enabled from " + table + " where code=?", Boolean.class, code);
	}

	/** add, query, update, disable, enable and delete of one kind of entity; its delete removes its links too */
	private void crud(String action, String table, String pkName, String linkTable, String linkedName, String linkedPk)
			throws Exception {
		assertEquals(1, call(action + "add.action", "code", "T_X", "name", "X", "project", "cdrp", "enabled", "true",
				"type", "URL").getInt("status"));
		String pk = jdbc().queryForObject("select " + pkName + " from " + table + " where code='T_X'", String.class);
		assertTrue(pk.matches("\\d{12}"));
		assertEquals("[\"T_X\"]", codes(call(action + "query.action", "searchStr", codeIn("T_X"))).toString());
		call(action + "update.action", pkName, pk, "name", "Renamed");
		assertEquals("Renamed", jdbc().queryForObject("select name from " + table + " where code='T_X'", String.class));
		// Update keeps fields that the request does not send.
		assertEquals("cdrp", jdbc().queryForObject("select project from " + table + " where code='T_X'", String.class));
		call(action + "disable.action", pkName, pk);
		assertFalse(enabled(table, "T_X"));
		call(action + "enable.action", pkName, pk);
		assertTrue(enabled(table, "T_X"));
		// A link row is added so the delete can be seen to remove links as well.
		jdbc().update("insert into " + linkTable + " (" + linkedName + ", " + pkName + ") values (?, ?)", linkedPk, pk);
		assertEquals(1, call(action + "delete.action", pkName, pk).getInt("status"));
		assertEquals(0L, (long) jdbc().queryForObject("select count(*) from " + table + " where code='T_X'", Long.class));
		assertEquals(0L, (long) jdbc().queryForObject("select count(*) from " + linkTable + " where " + pkName + "=?",
				Long.class, pk));
	}

	@Test
	public void roleCrud() throws Exception {
		crud("/security/role!", "security_role", "pk_role", "security_user_role", "pk_user",
				user("t_crud", false).getPk_user());
	}

	@Test
	public void authorityCrud() throws Exception {
		crud("/security/authority!", "security_authority", "pk_authority", "security_role_authority", "pk_role",
				role("T_CRUD").getPk_role());
	}

	@Test
	public void resourceCrud() throws Exception {
		crud("/security/resource!", "security_resource", "pk_resource", "security_authority_resource", "pk_authority",
				authority("T_CRUD").getPk_authority());
	}

	@Test
	public void roleLinksAuthoritiesAndListsThem() throws Exception {
		Role role = role("T_ROLE");
		Authority linked = authority("T_AU1");
		authority("T_AU2");
		String pk = role.getPk_role();
		// A trailing comma in the key list is tolerated.
		call("/security/role!linkAuthority.action", "pk_role", pk, "pk_authority", linked.getPk_authority() + ",",
				"authorized", "1");
		assertEquals("[\"T_AU1\"]", codes(call("/security/role!listAuthority.action", "pk_role", pk, "authorized", "1"))
				.toString());
		// Authorized "0" lists what is not linked, so a filter keeps it to this test's rows.
		assertEquals("[\"T_AU2\"]", codes(call("/security/role!listAuthority.action", "pk_role", pk, "authorized", "0",
				"searchStr", codeIn("T_AU1,T_AU2"))).toString());
		JSONArray all = call("/security/role!listAuthority.action", "pk_role", pk, "searchStr", codeIn("T_AU1,T_AU2"))
				.getJSONArray("result");
		// Without authorized every row is listed: linked rows carry "1" and the others an empty
		// string, not "0".
		assertEquals("[\"1\",\"\"]", values(all, "authorized").toString());
		// Authorized "0" unlinks the given key.
		call("/security/role!linkAuthority.action", "pk_role", pk, "pk_authority", linked.getPk_authority(), "authorized",
				"0");
		assertEquals(0, call("/security/role!listAuthority.action", "pk_role", pk, "authorized", "1").getInt("totalCount"));
	}

	@Test
	public void roleLinksUsersOneByOneOrAllByFilters() throws Exception {
		Role role = role("T_RU");
		User amy = user("t_ru_amy", false);
		user("t_ru_bob", false);
		String pk = role.getPk_role();
		String ours = "[{\"propertyName\":\"username\",\"matchType\":\"IN\",\"propertyValue\":\"t_ru_amy,t_ru_bob\"}]";
		callRaw("/security/role!linkUser.action", "pk_role", pk, "pk_user", amy.getPk_user(), "authorized", "1");
		assertEquals("[\"t_ru_amy\"]", values(call("/security/role!listUser.action", "pk_role", pk, "authorized", "1")
				.getJSONArray("result"), "username").toString());
		assertEquals("[\"t_ru_bob\"]", values(call("/security/role!listUser.action", "pk_role", pk, "authorized", "0",
				"searchStr", ours).getJSONArray("result"), "username").toString());
		callRaw("/security/role!linkUser.action", "pk_role", pk, "pk_user", amy.getPk_user(), "authorized", "0");
		assertEquals(0, call("/security/role!listUser.action", "pk_role", pk, "authorized", "1").getInt("totalCount"));
		// ALL links every user matching searchStr, with no pk_user given.
		callRaw("/security/role!linkUser.action", "pk_role", pk, "authorized", "ALL", "searchStr", ours);
		assertEquals(2, call("/security/role!listUser.action", "pk_role", pk, "authorized", "1").getInt("totalCount"));
	}

	@Test
	public void authorityLinksResourcesAndListsThemAndItsRoles() throws Exception {
		Authority authority = authority("T_AUTH");
		Resource first = resource("T_RS1", "/one/**", null, "URL");
		Resource second = resource("T_RS2", "/two/**", null, "URL");
		String pk = authority.getPk_authority();
		call("/security/authority!linkResource.action", "pk_authority", pk, "pk_resource", first.getPk_resource() + ","
				+ second.getPk_resource(), "authorized", "1");
		// Authorized "0" unlinks only the given resource; the first stays linked.
		call("/security/authority!linkResource.action", "pk_authority", pk, "pk_resource", second.getPk_resource(),
				"authorized", "0");
		String ours = codeIn("T_RS1,T_RS2");
		assertEquals("[\"T_RS1\"]", codes(call("/security/authority!listResource.action", "pk_authority", pk,
				"authorized", "1")).toString());
		assertEquals("[\"T_RS2\"]", codes(call("/security/authority!listResource.action", "pk_authority", pk,
				"authorized", "0", "searchStr", ours)).toString());
		assertEquals("[\"1\",\"\"]", values(call("/security/authority!listResource.action", "pk_authority", pk,
				"searchStr", ours).getJSONArray("result"), "authorized").toString());
		// linking again replaces the resources
		call("/security/authority!linkResource.action", "pk_authority", pk, "pk_resource", second.getPk_resource(),
				"authorized", "1");
		assertEquals("[\"T_RS2\"]", codes(call("/security/authority!listResource.action", "pk_authority", pk,
				"authorized", "1")).toString());

		Role role = role("T_AR");
		jdbc().update("insert into security_role_authority (pk_role, pk_authority) values (?, ?)", role.getPk_role(), pk);
		assertEquals("[\"T_AR\"]", codes(call("/security/authority!listRole.action", "pk_authority", pk, "authorized",
				"1")).toString());
		assertEquals("[\"T_AUTH\"]", codes(call("/security/resource!listAuthority.action", "pk_resource",
				second.getPk_resource(), "authorized", "1")).toString());
	}

	@Test
	public void queryTurnsAnEnumLabelIntoItsCode() throws Exception {
		// The entity is saved with type Method, while the filter names the enum label METHOD.
		resource("T_M1", null, null, "Method");
		resource("T_U1", "/u/**", null, "URL");
		String search = "[{\"propertyName\":\"type\",\"matchType\":\"EQ\",\"propertyType\":\"ENUM\",\"enumType\":"
				+ "\"com.privilix.security.entity.Resource$ResourceType\",\"propertyValue\":\"METHOD\"},"
				+ "{\"propertyName\":\"code\",\"matchType\":\"IN\",\"propertyValue\":\"T_M1,T_U1\"}]";
		assertEquals("[\"T_M1\"]", codes(call("/security/resource!query.action", "searchStr", search)).toString());
		// a blank bound of a between filter is left out
		String upToMethod = "[{\"propertyName\":\"type\",\"matchType\":\"BT\",\"propertyType\":\"ENUM\",\"enumType\":"
				+ "\"com.privilix.security.entity.Resource$ResourceType\",\"propertyValue\":\",METHOD\"},"
				+ "{\"propertyName\":\"code\",\"matchType\":\"IN\",\"propertyValue\":\"T_M1,T_U1\"}]";
		// Only the upper bound is given, so the filter reads as "up to METHOD".
		assertEquals("[\"T_M1\"]", codes(call("/security/resource!query.action", "searchStr", upToMethod)).toString());
	}

	@Test
	public void resourcesTakeTheirLevelFromTheParentAndATakenCodeIsRefused() throws Exception {
		// PROJECT is the top; T_SUB below takes level 2 from its parent.
		call("/security/resource!add.action", "code", "T_TOP", "type", "PROJECT", "project", "cdrp", "enabled", "true");
		call("/security/resource!add.action", "code", "T_SUB", "type", "MENU", "project", "cdrp", "enabled", "true",
				"parent_resource_code", "T_TOP");
		assertEquals(2, (int) jdbc().queryForObject("select resource_note_type from security_resource where code='T_SUB'",
				Integer.class));
		// refused with an exception (an error page in the container), before anything is added
		assertFalse(callRaw("/security/resource!addResource.action", "code", "T_SUB", "project", "cdrp")
				.contains("status"));
		callRaw("/security/resource!addResource.action", "code", "T_NEW", "project", "cdrp", "type", "URL");
		assertEquals(1L, (long) jdbc().queryForObject("select count(*) from security_resource where code='T_NEW'",
				Long.class));

		JSONObject top = null;
		for (Object node : JSONArray.fromObject(callRaw("/security/resource!getAllResource.action"))) {
			if ("T_TOP".equals(((JSONObject) node).getString("code"))) {
				top = (JSONObject) node;
			}
		}
		assertEquals("[\"T_SUB\"]", values(top.getJSONArray("children"), "code").toString());
	}

	@Test
	public void menuOfAProjectMarksWhatTheSignedInUserMayUse() throws Exception {
		// Created before its parent, since the parent is only referred to by code.
		Resource granted = resource("T_MN1", "/m1", "T_PRJ", "MENU");
		resource("T_PRJ", null, null, "PROJECT");
		resource("T_MN2", "/m2", "T_PRJ", "MENU");
		// The project is changed by SQL, so the session is cleared to drop entities still holding
		// the old value.
		jdbc().update("update security_resource set project='t_prj' where code in ('T_PRJ','T_MN1','T_MN2')");
		session().clear();
		grantedUser("t_menu", granted);
		signIn("t_menu");
		JSONArray menu = JSONArray.fromObject(callRaw("/security/resource!getAllMenuResource.action", "project", "t_prj"));
		// Both menu entries are listed in order; only the granted one is marked "1".
		assertEquals("[\"T_MN1\",\"T_MN2\"]", values(menu, "code").toString());
		assertEquals("[\"1\",\"0\"]", values(menu, "authorized").toString());
	}
}
