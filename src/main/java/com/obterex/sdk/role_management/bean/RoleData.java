/*
 * Plain holder of one role's display strings; level and lastLoginTime are kept as text and
 * RoleItemView shows them as given.
 */
package com.obterex.sdk.role_management.bean;

/**
 * One role of the account, as the role card shows it.
 */
public class RoleData {

    public String roleName;
    public String level;
    public String serverName;
    public String lastLoginTime;

    public RoleData(String roleName, String level, String serverName, String lastLoginTime) {
        this.roleName = roleName;
        this.level = level;
        this.serverName = serverName;
        this.lastLoginTime = lastLoginTime;
    }
}
