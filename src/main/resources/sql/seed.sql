-- 初始数据：管理员 admin / admin（密码按 UserDaoImpl.save 的方式存储：SHA-1，以用户名为盐）
INSERT IGNORE INTO security_user (pk_user, usercode, username, password, name, enabled, locked,
  credentialsNonExpired, if_admin, if_all_dept, if_all_user)
VALUES ('000000000000', 'admin', 'admin', 'a40546cc4fd6a12572828bb803380888ad1bfdab', '系统管理员', 1, 0, 1, 1, 0, 0);

-- /security/** 的访问配置所用的资源
INSERT IGNORE INTO security_resource (pk_resource, code, name, type, project, res, resource_note_type, ordinal, enabled)
VALUES ('000000000000', 'SECURITY_MANAGE', '安全管理', 'URL', 'cdrp', '/security/**', 1, 0, 1);
