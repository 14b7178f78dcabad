package com.privilix.security.utils;

import com.privilix.core.common.oid.fomater.DefaultIDFormater;
import com.privilix.core.common.oid.generator.DefaultIDGenerator;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.TableGenerator;
import org.hibernate.type.Type;

/**
 * Hibernate 唯一ID生成方案<br/>
 * 本方案利用 TableGenerator 的generate方法，在新事务中从序列表获取ID，并格式化为12位字符串<br/>
 * 
 */
public class HibernateOIDGenerator extends TableGenerator {

	private static final String TABLENAME = "sm_sequence";
	private static final String PKNAME = "seq_id";
	private static final String IDCOLNAME = "max_value";
	private String targetTableName;//控制域中需要设置->target_table 要insert的表的名称

	@Override
	public Serializable generate(SessionImplementor session, Object object) throws HibernateException {		
		return doWorkInNewTransaction(session).toString();
	}

	@Override
	public Serializable doWorkInCurrentTransaction(Connection conn, String sql)
			throws SQLException {		
	
		DefaultIDGenerator oidGenerator = new DefaultIDGenerator(TABLENAME, PKNAME,targetTableName, IDCOLNAME);
		oidGenerator.setPerCount(100);		
		Long id = oidGenerator.getOID(conn);
		String OID = "";
		DefaultIDFormater sequenceFormater = new DefaultIDFormater();
		sequenceFormater.setPattern("000000000000");
		try {
			OID = sequenceFormater.format(id);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return OID;
	}

	@Override
	public void configure(Type type, Properties params, Dialect d) {		
		super.configure(type, params, d);
		targetTableName = 	params.getProperty("target_table")==null?"":params.getProperty("target_table");
	}

}
