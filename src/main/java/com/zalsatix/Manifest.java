/*
 * Holds one custom permission name as a constant string for this application package.
 */
package com.zalsatix;

public final class Manifest {

    public final static class permission {
        public final static java.lang.String TT_PANGOLIN = "com.zalsatix.openadsdk.permission.TT_PANGOLIN";
    }
}
