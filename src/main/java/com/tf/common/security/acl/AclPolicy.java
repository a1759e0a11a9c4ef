package com.tf.common.security.acl;

/**
 * What a user may do: per command, 2 forbidden, 4 disabled, else allowed.
 */
public interface AclPolicy {
    /**
     * Values other than 2 and 4 mean the command is allowed.
     */
    public int getPermission(String actionName);
}
