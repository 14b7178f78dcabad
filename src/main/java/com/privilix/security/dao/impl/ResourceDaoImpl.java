/*
 * Looks up Resource entities and their links to authorities. It mixes plain JDBC queries on the
 * security_authority_resource and security_resource tables with lookups from the inherited
 * Hibernate DAO. The JDBC queries read only primary keys, and each key is then loaded one at a
 * time through get. So each returned list keeps the SQL row order and makes one extra lookup per
 * row. Lookups by code use the inherited filter and HQL helpers instead.
 */
package com.privilix.security.dao.impl;

import com.privilix.core.orm.MatchType;
import com.privilix.core.orm.PropertyFilter;
import com.privilix.core.orm.SimpleJdbcDao;
import com.privilix.core.orm.hibernate.BaseHibernateDaoImpl;
import com.privilix.core.utils.SQLUtils;
import com.privilix.security.dao.ResourceDao;
import com.privilix.security.entity.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Repository;

@Repository
public class ResourceDaoImpl extends BaseHibernateDaoImpl<Resource, String> implements ResourceDao {
    @Autowired
    private SimpleJdbcDao simpleJdbcDao;
    
    @Override
    public String getAuthorityPks(String pk_resource){
        String sql="select pk_authority from security_authority_resource where pk_resource=?";
        // Builds a comma-terminated key list: authorities a1 and a2 give "a1,a2,", and no matching
        // rows give an empty string.
        String pk_authoritys="";
		try {
			SqlRowSet srs=simpleJdbcDao.getJdbcTemplate().queryForRowSet(sql, pk_resource);
			while (srs.next()) {
				Map<String,java.lang.Object> map = SQLUtils.sqlRowSet2Map(srs);
				pk_authoritys+=map.get("pk_authority")+",";
			}
		}catch(Exception e){
			// On any failure the stack trace is printed and the keys gathered so far are still
			// returned, so a failed query yields the same shape as a partial or empty result.
			e.printStackTrace();
			}
		
		return pk_authoritys;
    }
	@Override
	public List<Resource> getResource(String code) {
		// Equality filter on code; unlike getResourceByCode, every match is returned as a list.
		List<PropertyFilter> filters = new ArrayList<PropertyFilter>();
		PropertyFilter filter = new PropertyFilter();
		filter.setPropertyName("code");
		filter.setMatchType(MatchType.EQ.toString());
		filter.setPropertyValue(code);
		filters.add(filter);
		return this.findByFilters(filters);
	}
	

	@Override
	public Resource getResourceByCode(String code) {
		// Matches on the same code property as getResource but returns a single entity through
		// findUnique.
		String hql = "FROM Resource u WHERE u.code=?";
		Resource user = this.findUnique(hql, code);
		return user;
	}

	@Override
	public List<Resource> getResourceListByAuthority(String pk_authority) {
		String sql="SELECT pk_resource FROM security_authority_resource ur WHERE ur.pk_authority=?";
		List<String> pk=new ArrayList<String>();
		// Only keys are read here, with no ORDER BY; each Resource is then loaded by get in
		// whatever order the database returns the keys.
		pk=simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, pk_authority);
		List<Resource> ret=new ArrayList<Resource>();
		for(String pkid:pk){
			ret.add(this.get(pkid));
		}
		return ret;
	}
	
	@Override
	public List<Resource> getResourceListByAuthority(String pk_authority,String project) {
		// The WHERE test on a.project keeps only link rows whose joined resource belongs to the
		// given project.
		String sql="SELECT ur.pk_resource FROM security_authority_resource ur LEFT JOIN security_resource a ON ur.pk_resource = a.pk_resource WHERE a.project=? AND ur.pk_authority=?";
		List<String> pk=new ArrayList<String>();
		// Arguments are bound in placeholder order: project first, then pk_authority.
		pk=simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, project, pk_authority);
		List<Resource> ret=new ArrayList<Resource>();
		for(String pkid:pk){
			ret.add(this.get(pkid));
		}
		return ret;
	}

	@Override
	public List<Resource> getAll(String project) {
		// Only enabled resources (enabled stored as '1') of the project; ordering by ordinal then
		// code makes resources with equal ordinals sort by code.
		String sql="select pk_resource FROM security_resource u WHERE u.enabled = '1' and u.project=? ";
		sql += " order by ordinal,code";
		List<String> pk=new ArrayList<String>();
		pk=simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, project);
		List<Resource> ret=new ArrayList<Resource>();
		for(String pkid:pk){
			ret.add(this.get(pkid));
		}
		return ret;
	}
	@Override
	public List<Resource> getAll(String project, String parentCode) {
		String sql = "select pk_resource FROM security_resource u WHERE u.project=? ";
		List<Object> args = new ArrayList<Object>();
		args.add(project);
		// A null or empty parentCode selects top-level resources whose parent code IS NULL;
		// parentCode "sys" instead adds a second bound argument and selects the direct children of
		// "sys". Unlike the one-argument getAll, this includes disabled resources.
		if(StringUtils.isEmpty(parentCode)){
			sql += "and u.parent_resource_code  IS NULL";
		}else{
			sql += "and u.parent_resource_code =?";
			args.add(parentCode);
		}
		sql += " order by ordinal,code";
		List<String> pk = new ArrayList<String>();
		// args.toArray() keeps the number of bound values equal to the placeholders of the branch
		// taken above.
		pk = simpleJdbcDao.getJdbcTemplate().queryForList(sql, String.class, args.toArray());
		List<Resource> ret = new ArrayList<Resource>();
		for (String pkid : pk) {
			ret.add(this.get(pkid));
		}
		return ret;
	}
	
	
}
