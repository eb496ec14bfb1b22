SET @valtevo_old_mode = @@SESSION.sql_mode;
SET SESSION sql_mode = CONCAT(@@SESSION.sql_mode, ',NO_AUTO_VALUE_ON_ZERO');
INSERT IGNORE INTO u_role (id, name, roletype, xzqh) VALUES (1, '默认角色', 'user', NULL);
INSERT IGNORE INTO u_permission (id, parent_id, p_name, treetype, sortnum, permission) VALUES (0, -1, '根节点', 0, 0, '1');
SET SESSION sql_mode = @valtevo_old_mode;
