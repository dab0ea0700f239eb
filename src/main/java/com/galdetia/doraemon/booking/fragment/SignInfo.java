package com.galdetia.doraemon.booking.fragment;

import com.galdetia.doraemon.data.response.course.CourseMember;

import java.util.List;

/**
 * What the sign-in dialog asks about: in list mode the booked members to pick from, otherwise
 * only how many of the booked seats sign in.
 */
public class SignInfo {
    private final int count;
    private final List<CourseMember> members;
    private final boolean listMode;

    public SignInfo(int count, List<CourseMember> members, boolean listMode) {
        this.count = count;
        // The list is kept, not copied, so later changes to it show in the dialog.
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
