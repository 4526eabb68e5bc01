package com.baijiayun.livecore.context;

// Stand-in for the live-class SDK's constants: the user's role in a room.
public class LPConstants {

    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2);

        private final int mType;

        LPUserType(int type) {
            mType = type;
        }

        /** The role of that number; an unknown number is a student. */
        public static LPUserType from(int type) {
            for (LPUserType userType : values()) {
                if (userType.mType == type) {
                    return userType;
                }
            }
            return Student;
        }
    }
}
