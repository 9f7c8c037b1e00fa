// Stand-in for com.xuehai.provider.core.dto.CPVDUser, the school platform's logged-in user.
package com.xuehai.provider.core.dto;

public class CPVDUser {
    private long schoolId;

    public long getSchoolId() {
        return schoolId;
    }
}
