package com.velretix.app.ttnl2;

/**
 * Permission definitions for use in an Android application.
 */
public final class Manifest {
    /**
     * Holds custom permission names declared by this app, one constant each.
     */
    public static final class permission {
        /**
         * Must match the permission name declared in the app manifest exactly.
         */
        public static final java.lang.String RECEIVE_ADM_MESSAGE="com.velretix.app.ttnl2.permission.RECEIVE_ADM_MESSAGE";
    }
}
