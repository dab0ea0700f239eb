package com.galdetia.doraemon.booking.fragment;

import com.galdetia.doraemon.data.response.course.CourseMember;

import java.util.List;

/**
 * What CourseSignFragment asks about: how many people a booking holds and, in list mode, the
 * members to choose from (list mode picks members, count mode picks a number).
 */
public class SignInfo {
    private final int count;
    private final List<CourseMember> members;
    private final boolean listMode;

    public SignInfo(int count, List<CourseMember> members, boolean listMode) {
        this.count = count;
        this.members = members;
        this.listMode = listMode;
    }

    public int getCount() {
        return count;
    }

    public List<CourseMember> getMembers() {
        return members;
    }

    public boolean isListMode() {
        return listMode;
    }
}
