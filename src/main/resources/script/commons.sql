CREATE TABLE IF NOT EXISTS u_user (
  id varchar(64) NOT NULL,
  username varchar(100) DEFAULT NULL,
  password varchar(128) DEFAULT NULL,
  nickname varchar(100) DEFAULT NULL,
  xzqh varchar(32) DEFAULT NULL,
  xzqhmc varchar(100) DEFAULT NULL,
  tel varchar(32) DEFAULT NULL,
  r_id int DEFAULT NULL,
  deleted int DEFAULT 0,
  cjsj datetime DEFAULT NULL,
  ip varchar(64) DEFAULT NULL,
  sso_source int DEFAULT NULL,
  sso_username varchar(100) DEFAULT NULL,
  dlsj datetime DEFAULT NULL,
  enid int DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_u_user_username (username)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS u_user_info (
  id int NOT NULL AUTO_INCREMENT,
  user_id varchar(64) DEFAULT NULL,
  sex varchar(8) DEFAULT NULL,
  email varchar(100) DEFAULT NULL,
  address varchar(255) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_u_user_info_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS u_user_token (
  id int NOT NULL AUTO_INCREMENT,
  user_id varchar(64) DEFAULT NULL,
  token varchar(1024) DEFAULT NULL,
  expire_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_u_user_token_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS u_user_token_app (
  id int NOT NULL AUTO_INCREMENT,
  user_id varchar(64) DEFAULT NULL,
  token varchar(1024) DEFAULT NULL,
  expire_time datetime DEFAULT NULL,
  update_time datetime DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_u_user_token_app_user (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS u_role (
  id int NOT NULL AUTO_INCREMENT,
  name varchar(100) DEFAULT NULL,
  roletype varchar(32) DEFAULT NULL,
  xzqh varchar(32) DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS u_permission (
  id int NOT NULL AUTO_INCREMENT,
  parent_id int DEFAULT NULL,
  p_name varchar(100) DEFAULT NULL,
  p_icon varchar(255) DEFAULT NULL,
  uri varchar(255) DEFAULT NULL,
  treetype int DEFAULT NULL,
  sortnum int DEFAULT NULL,
  permission varchar(255) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_u_permission_parent (parent_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS u_role_permission (
  id int NOT NULL AUTO_INCREMENT,
  r_id int DEFAULT NULL,
  p_id int DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_u_role_permission_r (r_id),
  KEY idx_u_role_permission_p (p_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS organization (
  id int NOT NULL AUTO_INCREMENT,
  code varchar(32) DEFAULT NULL,
  name varchar(100) DEFAULT NULL,
  pid varchar(32) DEFAULT NULL,
  label varchar(100) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_organization_code (code),
  KEY idx_organization_pid (pid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS bs_city (
  id int NOT NULL AUTO_INCREMENT,
  code varchar(32) DEFAULT NULL,
  pcode varchar(32) DEFAULT NULL,
  name varchar(100) DEFAULT NULL,
  longitude decimal(12,6) DEFAULT NULL,
  latitude decimal(12,6) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_bs_city_code (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS log_active (
  id int NOT NULL AUTO_INCREMENT,
  create_date datetime DEFAULT NULL,
  user_ip varchar(64) DEFAULT NULL,
  way varchar(16) DEFAULT NULL,
  type int DEFAULT NULL,
  url varchar(512) DEFAULT NULL,
  operation varchar(255) DEFAULT NULL,
  cz_content text,
  cz_type int DEFAULT NULL,
  cz_user varchar(100) DEFAULT NULL,
  cz_userid varchar(64) DEFAULT NULL,
  cz_xzqh varchar(32) DEFAULT NULL,
  PRIMARY KEY (id),
  KEY idx_log_active_date (create_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS file_history (
  id varchar(32) NOT NULL,
  origin_full_name varchar(255) DEFAULT NULL,
  origin_simple_name varchar(255) DEFAULT NULL,
  origin_type varchar(32) DEFAULT NULL,
  folder varchar(255) DEFAULT NULL,
  convert_full_name varchar(255) DEFAULT NULL,
  convert_type varchar(32) DEFAULT NULL,
  create_date datetime DEFAULT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
