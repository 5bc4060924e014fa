/*
 * Declares a permission name as a string constant inside a nested permission class.
 */
package com.dalmevo.bj_ssgj;

public final class Manifest {
    public static final class permission {
        /**
         * 百度定位服务权限
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
