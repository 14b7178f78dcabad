package com.privilix.security;

import com.privilix.core.orm.SimpleJdbcDao;
import com.privilix.security.dao.UserDao;
import com.privilix.security.entity.Authority;
import com.privilix.security.entity.Dept;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.Role;
import com.privilix.security.entity.User;
import com.privilix.security.service.CustomUserDetailsService;
import com.privilix.security.vo.CustomUserDetails;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs actions through struts.xml and the Spring context, one request per call, inside a transaction that is
 * rolled back after each test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
@Transactional
public abstract class ActionTestSupport<T> extends StrutsSpringJUnit4TestCase<T> {

	@Autowired
	protected SessionFactory sessionFactory;
	@Autowired
	protected UserDao userDao;
	@Autowired
	protected CustomUserDetailsService customUserDetailsService;

	@Override
	protected void initServletMockObjects() {
		// as in the container, /WEB-INF/classes is the classes folder
		resourceLoader = new DefaultResourceLoader() {
			@Override
			protected org.springframework.core.io.Resource getResourceByPath(String path) {
				// Only a leading /WEB-INF/classes/ is stripped; any other path is looked up on the
				// classpath as it stands.
				return new ClassPathResource(path.replaceFirst("^/WEB-INF/classes/", ""));
			}
		};
		super.initServletMockObjects();
	}

	@After
	public void signOut() {
		// The security context is thread-bound, so without this a user signed in by one test would
		// still be signed in for the next.
		SecurityContextHolder.clearContext();
	}

	/** One request: parameters as name/value pairs; the session is flushed and cleared as a request ends. */
	protected String callRaw(String uri, String... params) throws Exception {
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		// Parameters must come in name/value pairs; an odd count fails on the last name with an
		// index out of bounds.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		String answer = executeAction(uri);
		// Flushing makes the action's writes visible to later JDBC queries in the same
		// transaction; the rollback still undoes them.
		session().flush();
		// Clearing makes later loads read the database rather than the instances this request left
		// in the session.
		session().clear();
		return answer;
	}

	protected JSONObject call(String uri, String... params) throws Exception {
		return JSONObject.fromObject(callRaw(uri, params));
	}

	/** A password as UserDaoImpl stores it: SHA-1, salted. */
	static String sha(String password, String salt) {
		return new ShaPasswordEncoder().encodePassword(password, salt);
	}

	/** The given property of each JSON row. */
	protected static JSONArray values(JSONArray rows, String property) {
		JSONArray values = new JSONArray();
		for (Object row : rows) {
			values.add(((JSONObject) row).getString(property));
		}
		return values;
	}

	protected Session session() {
		// The session bound to the test transaction, so everything done through it is rolled back
		// after the test.
		return sessionFactory.getCurrentSession();
	}

	protected JdbcTemplate jdbc() {
		return applicationContext.getBean(SimpleJdbcDao.class).getJdbcTemplate();
	}

	protected void signIn(String username) {
		// Loaded through the real service, so the authorities are the ones the database grants; no
		// credentials are kept.
		CustomUserDetails details = (CustomUserDetails) customUserDetailsService.loadUserByUsername(username);
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(details, null, details.getAuthorities()));
	}

	protected <E> E persist(E entity) {
		session().save(entity);
		// Flushed at once so the generated key and the row exist before JDBC inserts link rows
		// that point at them.
		session().flush();
		return entity;
	}

	protected User user(String username, boolean admin) {
		User user = new User();
		user.setUsername(username);
		user.setUsercode(username);
		user.setName("N-" + username);
		user.setPassword("secret");
		user.setEnabled(true);
		user.setLocked(false);
		user.setIf_admin(admin);
		user.setIf_all_dept(false);
		user.setIf_all_user(false);
		// Saved through the DAO, then flushed so link rows written by JDBC can refer to its key.
		userDao.save(user);
		session().flush();
		return user;
	}

	protected Dept dept(String code, String parentCode) {
		Dept dept = new Dept();
		dept.setDeptcode(code);
		dept.setDeptname("D-" + code);
		dept.setParent_dept_code(parentCode);
		dept.setEnabled(true);
		return persist(dept);
	}

	protected Role role(String code) {
		Role role = new Role();
		role.setCode(code);
		role.setName("R-" + code);
		role.setProject("cdrp");
		role.setEnabled(true);
		return persist(role);
	}

	protected Authority authority(String code) {
		Authority authority = new Authority();
		authority.setCode(code);
		authority.setName("A-" + code);
		authority.setProject("cdrp");
		authority.setEnabled(true);
		return persist(authority);
	}

	protected Resource resource(String code, String res, String parentCode, String type) {
		Resource resource = new Resource();
		resource.setCode(code);
		resource.setName("S-" + code);
		resource.setRes(res);
		resource.setParent_resource_code(parentCode);
		resource.setType(type);
		resource.setProject("cdrp");
		resource.setEnabled(true);
		return persist(resource);
	}

	/** A user granted the resources through one role and one authority. */
	protected User grantedUser(String username, Resource... resources) {
		User user = user(username, false);
		// Role and authority codes come from the username, so each granted user gets its own pair;
		// the same username twice makes duplicate codes.
		Role role = role("R_" + username);
		Authority authority = authority("A_" + username);
		// The chain user, role, authority, resources is written straight into the link tables.
		jdbc().update("insert into security_user_role (pk_user, pk_role) values (?, ?)", user.getPk_user(), role.getPk_role());
		jdbc().update("insert into security_role_authority (pk_role, pk_authority) values (?, ?)", role.getPk_role(),
				authority.getPk_authority());
		for (Resource resource : resources) {
			jdbc().update("insert into security_authority_resource (pk_authority, pk_resource) values (?, ?)",
					authority.getPk_authority(), resource.getPk_resource());
		}
		return user;
	}
}
