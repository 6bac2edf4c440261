/*
 * Holds the app's custom permission names as string constants for use in code.
 */
package com.zenvefen.orariatb;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zenvefen.orariatb.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.zenvefen.orariatb.permission.MAPS_RECEIVE";
    }
}
