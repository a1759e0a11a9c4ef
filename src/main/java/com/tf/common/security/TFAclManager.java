package com.tf.common.security;

import com.tf.common.security.acl.AclPolicy;

/**
 * The access policies of the applications. A local user has none: everything is allowed.
 */
public class TFAclManager {
    /** @return the policy of an application, null when there is none */
    public static AclPolicy getAcl(int application) {
	// No policy for any application; callers must treat null as allowed.
	return null;
    }
}
