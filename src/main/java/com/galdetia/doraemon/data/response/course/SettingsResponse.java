/*
 * Holds start-up settings as flat fields: two ints, several feature flags, and strings for the EC
 * link, its update time and the theme colour. Each field has one getter and one setter with no
 * checks, so unset booleans read false, unset ints read 0 and unset strings read null.
 */
package com.galdetia.doraemon.data.response.course;

/**
 * Reply of BaseSetting: the studio's app settings that the logo screen copies into AppConfig and prefs
 * at start-up.
 */
public class SettingsResponse {
    private int currentStoreNumber;
    /**
     * appScheduleDisplayDays is a primitive int, so a reply without it yields 0 days rather than a
     * null that could signal no value.
     */
    private int appScheduleDisplayDays;
    private boolean multiStore;
    private boolean appCanRegister;
    private boolean hasPrivateCoachModule;
    private boolean hasQRCodeSignInModule;
    private boolean hasECModule;
    private String ecURL;
    private String ecUpdateTime;
    /**
     * themeColor is kept as text; this class does not parse it, so a malformed value is stored
     * unchanged.
     */
    private String themeColor;

    public int getCurrentStoreNumber() {
        return currentStoreNumber;
    }

    public void setCurrentStoreNumber(int currentStoreNumber) {
        this.currentStoreNumber = currentStoreNumber;
    }

    public int getAppScheduleDisplayDays() {
        return appScheduleDisplayDays;
    }

    public void setAppScheduleDisplayDays(int appScheduleDisplayDays) {
        this.appScheduleDisplayDays = appScheduleDisplayDays;
    }

    public boolean isMultiStore() {
        return multiStore;
    }

    public void setMultiStore(boolean multiStore) {
        this.multiStore = multiStore;
    }

    public boolean isAppCanRegister() {
        return appCanRegister;
    }

    public void setAppCanRegister(boolean appCanRegister) {
        this.appCanRegister = appCanRegister;
    }

    /**
     * The module flags use has-prefixed getters, such as hasECModule(), while multiStore and
     * appCanRegister use is-prefixed ones.
     */
    public boolean hasPrivateCoachModule() {
        return hasPrivateCoachModule;
    }

    public void setHasPrivateCoachModule(boolean hasPrivateCoachModule) {
        this.hasPrivateCoachModule = hasPrivateCoachModule;
    }

    public boolean hasQRCodeSignInModule() {
        return hasQRCodeSignInModule;
    }

    public void setHasQRCodeSignInModule(boolean hasQRCodeSignInModule) {
        this.hasQRCodeSignInModule = hasQRCodeSignInModule;
    }

    public boolean hasECModule() {
        return hasECModule;
    }

    public void setHasECModule(boolean hasECModule) {
        this.hasECModule = hasECModule;
    }

    public String getEcURL() {
        return ecURL;
    }

    public void setEcURL(String ecURL) {
        this.ecURL = ecURL;
    }

    public String getEcUpdateTime() {
        return ecUpdateTime;
    }

    public void setEcUpdateTime(String ecUpdateTime) {
        this.ecUpdateTime = ecUpdateTime;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }
}
