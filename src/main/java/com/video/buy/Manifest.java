/*
 * Declares the JPush message permission string as a constant that code can reference.
 */
package com.video.buy;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.sytedex.video.buy.permission.JPUSH_MESSAGE";
    }
}
