/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.common.oid.generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 序列表 ID 生成器：序列表中每个目标表一行，每次从库中预留 perCount 个号段，
 * 号段在本进程内按目标表共享，因此跨实例、跨进程、跨重启都不重复
 */
public class DefaultIDGenerator {

	/** 目标表 -> {下一个ID, 号段最后一个ID} */
	private static final Map<String, long[]> BLOCKS = new HashMap<String, long[]>();

	private final String sequenceTable;
	private final String keyColumn;
	private final String targetTable;
	private final String valueColumn;
	private int perCount = 1;

	public DefaultIDGenerator(String sequenceTable, String keyColumn, String targetTable, String valueColumn) {
		this.sequenceTable = sequenceTable;
		this.keyColumn = keyColumn;
		this.targetTable = targetTable;
		this.valueColumn = valueColumn;
	}

	public void setPerCount(int perCount) {
		this.perCount = perCount;
	}

	public Long getOID(Connection conn) throws SQLException {
		String key = sequenceTable + "." + targetTable;
		synchronized (BLOCKS) {
			long[] block = BLOCKS.get(key);
			if (block == null || block[0] > block[1]) {
				long last = reserve(conn);
				block = new long[] { last - perCount + 1, last };
				BLOCKS.put(key, block);
			}
			return block[0]++;
		}
	}

	/**
	 * 在序列表中预留一个号段，返回号段的最后一个ID
	 */
	private long reserve(Connection conn) throws SQLException {
		PreparedStatement select = conn.prepareStatement("select " + valueColumn + " from " + sequenceTable
				+ " where " + keyColumn + "=? for update");
		try {
			select.setString(1, targetTable);
			ResultSet rs = select.executeQuery();
			if (rs.next()) {
				long last = rs.getLong(1) + perCount;
				execute(conn, "update " + sequenceTable + " set " + valueColumn + "=? where " + keyColumn + "=?",
						last);
				return last;
			}
		} finally {
			select.close();
		}
		execute(conn, "insert into " + sequenceTable + " (" + valueColumn + ", " + keyColumn + ") values (?, ?)",
				perCount);
		return perCount;
	}

	private void execute(Connection conn, String sql, long value) throws SQLException {
		PreparedStatement statement = conn.prepareStatement(sql);
		try {
			statement.setLong(1, value);
			statement.setString(2, targetTable);
			statement.executeUpdate();
		} finally {
			statement.close();
		}
	}
}
