package com.syvirix.dt.china.moms.vo;

/**
 * Holds two AppInfoPair<Integer, String> values, moms and apk, with plain getters and setters;
 * both stay null until set.
 */
public class AppInfo {
    private AppInfoPair<Integer, String> moms;
    private AppInfoPair<Integer, String> apk;

    public AppInfoPair<Integer, String> getMoms() {
        return moms;
    }

    public void setMoms(AppInfoPair<Integer, String> moms) {
        this.moms = moms;
    }

    public AppInfoPair<Integer, String> getApk() {
        return apk;
    }

    public void setApk(AppInfoPair<Integer, String> apk) {
        this.apk = apk;
    }

}
