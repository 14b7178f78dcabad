package com.privilix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.privilix.security.aop.Guardian;
import com.privilix.security.entity.Resource;
import com.privilix.security.entity.User;
import com.privilix.security.service.CASAccessDecisionManager;
import com.privilix.security.service.CASUserDetailsService;
import com.privilix.security.service.CopyOfCASUserDetailsService;
import com.privilix.security.utils.SecurityUtils;
import com.privilix.security.utils.UrlAccessAuthentication;
import com.privilix.security.vo.CASUserDetails;
import com.privilix.security.vo.CustomUserDetails;
import com.privilix.security.vo.DeptUserDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

import org.aopalliance.intercept.MethodInterceptor;
import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.ProxyMethodInvocation;
import org.springframework.aop.aspectj.MethodInvocationProceedingJoinPoint;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

/** What systems signed in through CAS call, and what pages call for the signed-in user. */
public class CasAndPagesTest extends ActionTestSupport<Object> {

	@Autowired
	private Guardian guardian;

	private User granted;

	@Before
	public void grants() {
		// T_UM1 is granted below and T_UM2 is not; their parent T_UMP is never created, only named
		// by code.
		Resource page = resource("T_UM1", "/um1/**", "T_UMP", "MENU");
		resource("T_UM2", "/um2/**", "T_UMP", "MENU");
		granted = grantedUser("t_grant", page);
		dept("T_GD", null);
		user("t_chief", true);
		// Links t_grant to T_GD by code; there is no entity helper for this table.
		jdbc().update("insert into security_dept_user (pk_dept_user, deptcode, deptname, usercode, username, enabled) "
				+ "values ('t_du', 'T_GD', 'D-T_GD', 't_grant', 'N-t_grant', 1)");
	}

	/**
	 * Setting the context makes the token the signed-in user for the static helpers under test.
	 */
	private static Authentication authenticated(AbstractAuthenticationToken token) {
		SecurityContextHolder.getContext().setAuthentication(token);
		return token;
	}

	private static Authentication cas(String username) {
		// Built with new, outside the container; the test relies on it loading users without
		// injection.
		CASUserDetails details = (CASUserDetails) new CASUserDetailsService().loadUserByUsername(username);
		return authenticated(new UsernamePasswordAuthenticationToken(details, null, details.getAuthorities()));
	}

	@Test
	public void casUserDetailsCarryResourcesAndDepts() {
		CASUserDetails viaService = (CASUserDetails) new CASUserDetailsService().loadUserByUsername("t_grant");
		assertTrue(AuthorityUtils.authorityListToSet(viaService.getAuthorities()).contains("T_UM1"));
		assertEquals("T_GD", viaService.getDudList().get(0).getDeptcode());

		CopyOfCASUserDetailsService copy = new CopyOfCASUserDetailsService();
		// This one reads through injected DAOs and must yield the same authorities as the other
		// service.
		applicationContext.getAutowireCapableBeanFactory().autowireBean(copy);
		CASUserDetails viaDaos = (CASUserDetails) copy.loadUserByUsername("t_grant");
		assertEquals(AuthorityUtils.authorityListToSet(viaService.getAuthorities()),
				AuthorityUtils.authorityListToSet(viaDaos.getAuthorities()));
		assertEquals("T_GD", viaDaos.getDudList().get(0).getDeptcode());
		// Enabled is true; the last two flags are false, so the account reads as locked and the
		// credentials as expired.
		CASUserDetails built = new CASUserDetails("t_built", "pw", true, true, false, false,
				AuthorityUtils.createAuthorityList("ROLE_USER"));
		assertEquals("[true, false, false]", Arrays.asList(built.isEnabled(), built.isAccountNonLocked(),
				built.isCredentialsNonExpired()).toString());
		assertEquals(Collections.singleton("ROLE_USER"), AuthorityUtils.authorityListToSet(built.getAuthorities()));
		// An unknown user is refused with AuthenticationServiceException, not a not-found
		// exception.
		try {
			copy.loadUserByUsername("t_nobody");
			fail("an unknown user was loaded");
		} catch (AuthenticationServiceException expected) {
			// refused
		}
	}

	@Test
	public void casAccessDecision() {
		// decide returns normally when access is allowed and throws AccessDeniedException when it
		// is not.
		CASAccessDecisionManager manager = new CASAccessDecisionManager();
		applicationContext.getAutowireCapableBeanFactory().autowireBean(manager);
		FilterInvocation umPage = new FilterInvocation("/cdrp", "/um1/list.action", "GET");
		FilterInvocation otherPage = new FilterInvocation("/cdrp", "/um2/list.action", "GET");
		manager.decide(cas("t_grant"), umPage, SecurityConfig.createList("T_UM1"));
		// t_chief is an admin with no grants and still gets T_UM2.
		manager.decide(cas("t_chief"), otherPage, SecurityConfig.createList("T_UM2"));
		// A .css file under an ungranted path passes, while .action, .json and .htmlx under the
		// same path are refused.
		manager.decide(cas("t_grant"), new FilterInvocation("/cdrp", "/um2/site.css", "GET"),
				SecurityConfig.createList("T_UM2"));
		for (String refused : new String[] { "/um2/list.action", "/um2/list.json", "/um2/page.htmlx" }) {
			try {
				manager.decide(cas("t_grant"), new FilterInvocation("/cdrp", refused, "GET"), SecurityConfig.createList("T_UM2"));
				fail("a resource that was not granted was let through: " + refused);
			} catch (AccessDeniedException expected) {
				// refused
			}
		}
	}

	@Test
	public void menuAndUrlChecksForPages() {
		cas("t_grant");
		// Keys keep menu order; authorized is "1" for a granted entry and "0" otherwise.
		LinkedHashMap<String, Resource> menu = UrlAccessAuthentication.getMenu("cdrp", "T_UMP");
		assertEquals("[T_UM1, T_UM2]", menu.keySet().toString());
		assertEquals("1", menu.get("T_UM1").getAuthorized());
		assertEquals("0", menu.get("T_UM2").getAuthorized());

		signIn("t_grant");
		// The query string does not affect the match.
		assertTrue(UrlAccessAuthentication.canAccess("/um1/list.action?pageNo=2"));
		assertFalse(UrlAccessAuthentication.canAccess("/um2/list.action"));
		// A path that matches no registered resource is allowed.
		assertTrue(UrlAccessAuthentication.canAccess("/t_free/page"));
		// The And form needs every comma-separated URL granted; the Or form needs only one.
		assertFalse(UrlAccessAuthentication.canAccessUrlsAnd("/um1/a,/um2/b"));
		assertTrue(UrlAccessAuthentication.canAccessUrlsOr("/um1/a,/um2/b"));
		signIn("t_chief");
		assertTrue(UrlAccessAuthentication.canAccess("/um2/list.action"));
		// An anonymous user is refused registered paths but still allowed unregistered ones.
		authenticated(new AnonymousAuthenticationToken("key", "anonymousUser",
				AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
		assertFalse(UrlAccessAuthentication.canAccess("/um1/list.action"));
		assertTrue(UrlAccessAuthentication.canAccess("/t_free/page"));
	}

	@Test
	public void securityUtilsDescribeTheSignedInUser() {
		signIn("t_grant");
		MockHttpServletRequest request = new MockHttpServletRequest();
		// The current user's IP is read from the WebAuthenticationDetails built from this request.
		request.setRemoteAddr("127.0.0.1");
		((UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication())
				.setDetails(new WebAuthenticationDetails(request));
		assertEquals("t_grant", SecurityUtils.getCurrentUserName());
		assertEquals("N-t_grant", SecurityUtils.getCurrentUser().getName());
		assertEquals("127.0.0.1", SecurityUtils.getCurrentUserIp());
		List<DeptUserDetails> depts = SecurityUtils.getCurrentUserDeptAuth();
		assertEquals("T_GD", depts.get(0).getDeptcode());
		assertEquals(2, depts.size());
		assertEquals(granted.getUsername(), SecurityUtils.getCurrentUser().getUsername());
		// Built straight from the entity, the details hold only ROLE_USER, not the granted
		// resource codes.
		assertEquals(Collections.singleton("ROLE_USER"),
				AuthorityUtils.authorityListToSet(new CustomUserDetails(granted).getAuthorities()));
	}

	private Object guarded(Function<Object, Object> target) {
		// Runs Guardian.logAround around each call, as Spring AOP would around an advised method.
		ProxyFactory factory = new ProxyFactory(target);
		factory.addAdvice((MethodInterceptor) invocation -> guardian
				.logAround(new MethodInvocationProceedingJoinPoint((ProxyMethodInvocation) invocation)));
		return factory.getProxy();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void guardianHandsTheDeptsOfTheSignedInUserAsFirstArgument() {
		signIn("t_grant");
		// Identity returns its argument, so the result is whatever the guardian put in as the
		// first argument: the user's dept list in place of the empty list.
		Function<Object, Object> guarded = (Function<Object, Object>) guarded(Function.identity());
		List<DeptUserDetails> depts = (List<DeptUserDetails>) guarded.apply(new ArrayList<Object>());
		assertEquals(SecurityUtils.getCurrentUserDeptAuth(), depts);
		assertEquals("T_GD", depts.get(0).getDeptcode());

		// An exception thrown by the advised method must reach the caller unchanged.
		Function<Object, Object> failing = (Function<Object, Object>) guarded(argument -> {
			throw new IllegalStateException("failed");
		});
		try {
			failing.apply(new ArrayList<Object>());
			fail("the failure of the advised method was dropped");
		} catch (IllegalStateException expected) {
			// handed on to the caller
		}
		// With no real user signed in, the guardian hands null as the first argument.
		authenticated(new AnonymousAuthenticationToken("key", "anonymousUser",
				AuthorityUtils.createAuthorityList("ROLE_ANONYMOUS")));
		assertEquals(null, guarded.apply(new ArrayList<Object>()));
	}
}
