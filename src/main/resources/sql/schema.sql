-- Security 的表结构：列名即实体的属性名
CREATE TABLE IF NOT EXISTS security_user (
  pk_user VARCHAR(32) NOT NULL PRIMARY KEY,
  usercode VARCHAR(50),
  deptcode VARCHAR(50),
  deptname VARCHAR(100),
  username VARCHAR(50) NOT NULL,
  password VARCHAR(100),
  name VARCHAR(100),
  telephone VARCHAR(50),
  mobile VARCHAR(50),
  email VARCHAR(100),
  address VARCHAR(200),
  id_type VARCHAR(20),
  id_no VARCHAR(50),
  enabled TINYINT(1),
  locked TINYINT(1),
  credentialsNonExpired TINYINT(1),
  if_admin TINYINT(1),
  if_all_dept TINYINT(1),
  if_all_user TINYINT(1),
  valid_date VARCHAR(20),
  expiry_date VARCHAR(20),
  note VARCHAR(500),
  hos_OID VARCHAR(100),
  title VARCHAR(100),
  wxuserid VARCHAR(100),
  UNIQUE KEY uk_security_user_username (username)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_dept (
  pk_dept VARCHAR(32) NOT NULL PRIMARY KEY,
  dept_id VARCHAR(50),
  deptcode VARCHAR(50) NOT NULL,
  deptname VARCHAR(100),
  input_code VARCHAR(50),
  location VARCHAR(200),
  parent_dept_code VARCHAR(50),
  parent_dept_name VARCHAR(100),
  isroot TINYINT(1),
  enabled TINYINT(1),
  organization VARCHAR(100),
  note VARCHAR(500),
  dept_note_type VARCHAR(20),
  hos_OID VARCHAR(100),
  UNIQUE KEY uk_security_dept_deptcode (deptcode)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_role (
  pk_role VARCHAR(32) NOT NULL PRIMARY KEY,
  code VARCHAR(50),
  name VARCHAR(100),
  project VARCHAR(50),
  enabled TINYINT(1)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_authority (
  pk_authority VARCHAR(32) NOT NULL PRIMARY KEY,
  code VARCHAR(50),
  name VARCHAR(100),
  project VARCHAR(50),
  enabled TINYINT(1)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_resource (
  pk_resource VARCHAR(32) NOT NULL PRIMARY KEY,
  code VARCHAR(50) NOT NULL,
  name VARCHAR(100),
  type VARCHAR(20),
  project VARCHAR(50),
  res VARCHAR(200),
  parent_resource_code VARCHAR(50),
  parent_resource_name VARCHAR(100),
  resource_note_type INT NOT NULL DEFAULT 0,
  ordinal INT NOT NULL DEFAULT 0,
  priority INT,
  enabled TINYINT(1),
  description VARCHAR(500),
  note VARCHAR(500),
  UNIQUE KEY uk_security_resource_code (code)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_user_role (
  pk_user VARCHAR(32) NOT NULL,
  pk_role VARCHAR(32) NOT NULL,
  KEY idx_security_user_role (pk_user, pk_role),
  FOREIGN KEY (pk_user) REFERENCES security_user (pk_user) ON DELETE CASCADE,
  FOREIGN KEY (pk_role) REFERENCES security_role (pk_role) ON DELETE CASCADE
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_role_authority (
  pk_role VARCHAR(32) NOT NULL,
  pk_authority VARCHAR(32) NOT NULL,
  KEY idx_security_role_authority (pk_role, pk_authority),
  FOREIGN KEY (pk_role) REFERENCES security_role (pk_role) ON DELETE CASCADE,
  FOREIGN KEY (pk_authority) REFERENCES security_authority (pk_authority) ON DELETE CASCADE
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_authority_resource (
  pk_authority VARCHAR(32) NOT NULL,
  pk_resource VARCHAR(32) NOT NULL,
  KEY idx_security_authority_resource (pk_authority, pk_resource),
  FOREIGN KEY (pk_authority) REFERENCES security_authority (pk_authority) ON DELETE CASCADE,
  FOREIGN KEY (pk_resource) REFERENCES security_resource (pk_resource) ON DELETE CASCADE
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_dept_user (
  pk_dept_user VARCHAR(32) NOT NULL PRIMARY KEY,
  deptcode VARCHAR(50),
  deptname VARCHAR(100),
  usercode VARCHAR(50),
  username VARCHAR(100),
  startdate VARCHAR(20),
  enddate VARCHAR(20),
  enabled TINYINT(1),
  note VARCHAR(500),
  KEY idx_security_dept_user_usercode (usercode)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_manage_user (
  pk_manage_user VARCHAR(32) NOT NULL PRIMARY KEY,
  managecode VARCHAR(50),
  managename VARCHAR(100),
  usercode VARCHAR(50),
  username VARCHAR(100),
  startdate VARCHAR(20),
  enddate VARCHAR(20),
  enabled TINYINT(1),
  note VARCHAR(500),
  KEY idx_security_manage_user_usercode (usercode)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS security_login_log (
  pk_login_log VARCHAR(32) NOT NULL PRIMARY KEY,
  username VARCHAR(50),
  ip VARCHAR(50),
  login_time DATETIME
) DEFAULT CHARSET = utf8mb4;

-- 序列表：每个目标表一行，max_value 为已分配的最大ID
CREATE TABLE IF NOT EXISTS sm_sequence (
  seq_id VARCHAR(64) NOT NULL PRIMARY KEY,
  max_value BIGINT NOT NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS hmiap_system_role (
  pk_system_role VARCHAR(32) NOT NULL PRIMARY KEY,
  custom_role_name VARCHAR(100)
) DEFAULT CHARSET = utf8mb4;
