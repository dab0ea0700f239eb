package com.galdetia.doraemon.data.response.cover;

/**
 * Reply of CheckCoverRemind: whether to warn that a deduction failed, why, and where the member can
 * settle it. DeductFailDialogFragment shows it; {@code reason} is COURSE_AND_PLAN, PLAN or COURSE and
 * {@code program} is the id of the pass card or ticket to open.
 */
public class CoverRemindResponse {
    private boolean remindEnabled;
    /**
     * A plain string, not an enum; a value other than the three listed is not rejected here.
     */
    private String reason;
    /**
     * shouldGoToMyPage() is not a bean-style getter, so introspection-based tools do not see it.
     */
    private boolean shouldGoToMyPage;
    /**
     * passCard and term are independent flags; nothing here stops both being true or both false.
     */
    private boolean passCard;
    private boolean term;
    private String program;

    public boolean isRemindEnabled() {
        return remindEnabled;
    }

    public void setRemindEnabled(boolean remindEnabled) {
        this.remindEnabled = remindEnabled;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean shouldGoToMyPage() {
        return shouldGoToMyPage;
    }

    public void setShouldGoToMyPage(boolean shouldGoToMyPage) {
        this.shouldGoToMyPage = shouldGoToMyPage;
    }

    public boolean isPassCard() {
        return passCard;
    }

    public void setPassCard(boolean passCard) {
        this.passCard = passCard;
    }

    public boolean isTerm() {
        return term;
    }

    public void setTerm(boolean term) {
        this.term = term;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }
}
