/*
 * Holds one room entry's fields, fixed by the constructor, and toString prints them with the SDK's
 * current environment prefix.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;

// Stand-in for the live-class SDK's signed room entry: the room and the user who enters it.
public class LPSignEnterRoomModel {

    private final long mRoomId;
    private final String mUserName;
    private final String mUserNumber;
    private final String mUserAvatar;
    private final int mGroupId;
    private final LPConstants.LPUserType mUserType;
    private final String mSign;

    public LPSignEnterRoomModel(long roomId, String userName, String userNumber, String userAvatar,
                                int groupId, LPConstants.LPUserType userType, String sign) {
        mRoomId = roomId;
        mUserName = userName;
        mUserNumber = userNumber;
        mUserAvatar = userAvatar;
        mGroupId = groupId;
        mUserType = userType;
        mSign = sign;
    }

    /** What a room shows of its entry. */
    @Override
    public String toString() {
        return "room " + mRoomId + "\nuser " + mUserName + " (" + mUserNumber + ", " + mUserType + ")"
                + "\navatar " + mUserAvatar + "\ngroup " + mGroupId + "\nsign " + mSign
                + "\nenvironment " + LiveSDK.customEnvironmentPrefix;
    }
}
