/*
 * Holds a custom permission name string used for push messaging.
 */
package com.garlevel.zslj;

/** 自己配置的权限
 * 
 */
public final class Manifest {
    public static final class permission {
        /**
         * 极光推送
         */
        public static final String JPUSH_MESSAGE="com.garlevel.zslj.permission.JPUSH_MESSAGE";
    }
}
