// Stand-in for com.xuehai.provider.core.db.CPVDUserData, which reads the logged-in user from the
// school platform's content provider. The platform is not here, so there is no user (callers
// check for null).
package com.xuehai.provider.core.db;

import android.content.Context;

import com.xuehai.provider.core.dto.CPVDUser;

public class CPVDUserData {
    public static CPVDUser getUser(Context context) {
        return null;
    }
}
