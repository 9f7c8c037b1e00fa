package com.xh.checkquestion.green;

import com.xh.common.base.XHApplication;
import com.xh.common.util.QuestionUtil;
import com.xh.questiontype.constants.QTOperateConstant;

import java.lang.reflect.Field;

/** Robolectric keeps static state between tests: forget DBCore's and DBUtil's open database. */
public final class DbTestSupport {
    public static void freshDatabase(String userId) throws Exception {
        XHApplication.getXHApplication().userId = userId;
        clear(DBCore.class, "daoMaster", "daoSession");
        clear(DBUtil.class, "coach", "loacl", "catalog", "student", "qdetail", "userType");
    }

    /**
     * For the work screens: a fresh database of userId, and QuestionUtil (a Kotlin object, whose
     * services are static final fields) on it, with no dialog and answers hidden, and the
     * library's pen state as a new process has it (an earlier test may have left the eraser on).
     */
    public static void freshWork(String userId) throws Exception {
        freshDatabase(userId);
        QuestionUtil.INSTANCE.setDialog(null);
        QuestionUtil.INSTANCE.setShowAnswer(false);
        QTOperateConstant.release();
        Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Object[][] services = {{"sService", DBUtil.INSTANCE.getStudentService()}, {"qService", DBUtil.INSTANCE.getQDetailService()}};
        for (Object[] service : services) {
            Field field = QuestionUtil.class.getDeclaredField((String) service[0]);
            Object base = unsafeType.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
            long offset = (Long) unsafeType.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
            unsafeType.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset, service[1]);
        }
    }

    private static void clear(Class<?> owner, String... names) throws Exception {
        for (String name : names) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
