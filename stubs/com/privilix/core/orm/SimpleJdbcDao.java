/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.orm;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * DataSource 上的 JdbcTemplate（getJdbcTemplate()）
 */
public class SimpleJdbcDao extends JdbcDaoSupport {
}
