/*
 * Holds the result of an upgrade check as plain strings: result status, message, response time,
 * version state, car-model and phone versions, and the package's size, MD5, type and name. It is
 * the object onMyVersionDetectionCallBack.myCallBack receives. Every value stays a string,
 * including the package size, so any conversion is left to callers.
 */
package com.neusoft.neutsplibforandroid;

//-------------------------升级状态的model
public class UpData {
    /**
     * Result code kept as text, unlike the boolean status that
     * onVersionDetectionCallBack.onDetectionCallBack reports.
     */
    String status; //结果代码
    String msg;
    String resTime;//返回时间
    String versionstate; //版本状态
    String carmodelversion;
    /**
     * Previous car-model version, stored beside carmodelversion.
     */
    String oldCarmodelversion;
    String phoneVersion;
    /**
     * Package size as text, with no unit fixed by this class.
     */
    String packgeSize;
    /**
     * MD5 value of the package, kept as a string.
     */
    String md5;
    String carModelType;
    String packgeName;

    /**
     * Leaves every field null until setters fill them.
     */
    public UpData() {
    }

    /**
     * Takes all eleven values in the same order as the fields are declared.
     */
    public UpData(String status, String msg, String resTime, String versionstate, String carmodelversion, String oldCarmodelversion, String phoneVersion, String packgeSize, String md5, String carModelType, String packgeName) {
        this.status = status;
        this.msg = msg;
        this.resTime = resTime;
        this.versionstate = versionstate;
        this.carmodelversion = carmodelversion;
        this.oldCarmodelversion = oldCarmodelversion;
        this.phoneVersion = phoneVersion;
        this.packgeSize = packgeSize;
        this.md5 = md5;
        this.carModelType = carModelType;
        this.packgeName = packgeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResTime() {
        return resTime;
    }

    public void setResTime(String resTime) {
        this.resTime = resTime;
    }

    public String getVersionstate() {
        return versionstate;
    }

    public void setVersionstate(String versionstate) {
        this.versionstate = versionstate;
    }

    public String getCarmodelversion() {
        return carmodelversion;
    }

    public void setCarmodelversion(String carmodelversion) {
        this.carmodelversion = carmodelversion;
    }

    public String getOldCarmodelversion() {
        return oldCarmodelversion;
    }

    public void setOldCarmodelversion(String oldCarmodelversion) {
        this.oldCarmodelversion = oldCarmodelversion;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getPackgeSize() {
        return packgeSize;
    }

    public void setPackgeSize(String packgeSize) {
        this.packgeSize = packgeSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCarModelType() {
        return carModelType;
    }

    public void setCarModelType(String carModelType) {
        this.carModelType = carModelType;
    }

    /**
     * The accessors for packgeName use a lowercase "p" after get and set, unlike the others, so
     * callers must use these exact names.
     */
    public String getpackgeName() {
        return packgeName;
    }

    public void setpackgeName(String packgeName) {
        this.packgeName = packgeName;
    }
}
