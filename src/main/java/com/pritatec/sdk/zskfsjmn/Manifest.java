/*
 * Holds the name of a custom permission as a string constant.
 */
package com.pritatec.sdk.zskfsjmn;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.pritatec.zskfsjmn.mi.openadsdk.permission.TT_PANGOLIN";
    }
}
