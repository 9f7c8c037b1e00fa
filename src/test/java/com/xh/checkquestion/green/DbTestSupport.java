package com.xh.checkquestion.green;

import com.xh.common.base.XHApplication;

import java.lang.reflect.Field;

/** Robolectric keeps static state between tests: forget DBCore's and DBUtil's open database. */
public final class DbTestSupport {
    public static void freshDatabase(String userId) throws Exception {
        XHApplication.getXHApplication().userId = userId;
        clear(DBCore.class, "daoMaster", "daoSession");
        clear(DBUtil.class, "coach", "loacl", "catalog", "student", "qdetail", "userType");
    }

    private static void clear(Class<?> owner, String... names) throws Exception {
        for (String name : names) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
