/*
 * Holds fourteen independent switches for the member profile form: one Required flag and one
 * Enabled flag for each of seven fields, which are name, sex or gender, birthday, email, address,
 * contact name and contact phone. Each flag is a plain boolean with its own getter and setter, so
 * a flag the reply never sets reads as false. The class does not tie the two kinds of flag
 * together, so a field can hold any combination of required and enabled.
 */
package com.galdetia.doraemon.data.response;

/**
 * Member profile form settings: which fields are required and which are shown.
 */
public class FormFieldsResponse {
    private boolean nameRequired;
    /**
     * Paired with genderEnabled, not with a sexEnabled flag, so a change to the sex field has to
     * look for both names.
     */
    private boolean sexRequired;
    private boolean birthdayRequired;
    private boolean emailRequired;
    private boolean addressRequired;
    private boolean contactNameRequired;
    private boolean contactPhoneRequired;
    /**
     * From here down, each Enabled flag matches the Required flag above it in the same order,
     * except that sex becomes gender.
     */
    private boolean nameEnabled;
    private boolean genderEnabled;
    private boolean birthdayEnabled;
    private boolean emailEnabled;
    private boolean addressEnabled;
    private boolean contactNameEnabled;
    private boolean contactPhoneEnabled;

    public boolean isNameRequired() {
        return nameRequired;
    }

    /**
     * Each setter stores its value without checking the matching flag of the other kind, so the
     * order in which flags are set does not matter.
     */
    public void setNameRequired(boolean nameRequired) {
        this.nameRequired = nameRequired;
    }

    public boolean isSexRequired() {
        return sexRequired;
    }

    public void setSexRequired(boolean sexRequired) {
        this.sexRequired = sexRequired;
    }

    public boolean isBirthdayRequired() {
        return birthdayRequired;
    }

    public void setBirthdayRequired(boolean birthdayRequired) {
        this.birthdayRequired = birthdayRequired;
    }

    public boolean isEmailRequired() {
        return emailRequired;
    }

    public void setEmailRequired(boolean emailRequired) {
        this.emailRequired = emailRequired;
    }

    public boolean isAddressRequired() {
        return addressRequired;
    }

    public void setAddressRequired(boolean addressRequired) {
        this.addressRequired = addressRequired;
    }

    public boolean isContactNameRequired() {
        return contactNameRequired;
    }

    public void setContactNameRequired(boolean contactNameRequired) {
        this.contactNameRequired = contactNameRequired;
    }

    public boolean isContactPhoneRequired() {
        return contactPhoneRequired;
    }

    public void setContactPhoneRequired(boolean contactPhoneRequired) {
        this.contactPhoneRequired = contactPhoneRequired;
    }

    public boolean isNameEnabled() {
        return nameEnabled;
    }

    public void setNameEnabled(boolean nameEnabled) {
        this.nameEnabled = nameEnabled;
    }

    /**
     * Shown-state of the sex field; read it together with isSexRequired.
     */
    public boolean isGenderEnabled() {
        return genderEnabled;
    }

    public void setGenderEnabled(boolean genderEnabled) {
        this.genderEnabled = genderEnabled;
    }

    public boolean isBirthdayEnabled() {
        return birthdayEnabled;
    }

    public void setBirthdayEnabled(boolean birthdayEnabled) {
        this.birthdayEnabled = birthdayEnabled;
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public void setEmailEnabled(boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    public boolean isAddressEnabled() {
        return addressEnabled;
    }

    public void setAddressEnabled(boolean addressEnabled) {
        this.addressEnabled = addressEnabled;
    }

    public boolean isContactNameEnabled() {
        return contactNameEnabled;
    }

    public void setContactNameEnabled(boolean contactNameEnabled) {
        this.contactNameEnabled = contactNameEnabled;
    }

    public boolean isContactPhoneEnabled() {
        return contactPhoneEnabled;
    }

    public void setContactPhoneEnabled(boolean contactPhoneEnabled) {
        this.contactPhoneEnabled = contactPhoneEnabled;
    }
}
