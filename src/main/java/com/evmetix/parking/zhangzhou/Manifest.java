/*
 * Constants for two permission names: the app package's JPUSH_MESSAGE permission and
 * HARDWARE_TEST.
 */
package com.evmetix.parking.zhangzhou;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.evmetix.parking.zhangzhou.permission.JPUSH_MESSAGE";
        public static final String HARDWARE_TEST = "android.permission.HARDWARE_TEST";
    }
}
