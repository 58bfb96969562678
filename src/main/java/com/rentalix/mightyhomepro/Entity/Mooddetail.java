package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mooddetail {

    @SerializedName("commandid")
    @Expose
    private String commandid;
    @SerializedName("cvalue")
    @Expose
    private String cvalue;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("moodid")
    @Expose
    private String moodid;
    @SerializedName("deviceid")
    @Expose
    private String deviceid;
    @SerializedName("devicetype")
    @Expose
    private String devicetype;
    @SerializedName("loadtypeid")
    @Expose
    private String loadtypeid;
    @SerializedName("loadname")
    @Expose
    private String loadname;
    @SerializedName("loadsname")
    @Expose
    private String loadsname;
    @SerializedName("hpdeviceid")
    @Expose
    private String hpdeviceid;
    @SerializedName("loaduniqid")
    @Expose
    private String loaduniqid;
    @SerializedName("iruniqid")
    @Expose
    private String iruniqid;
    /**
     * Held as text rather than a boolean, so whatever the JSON carries is stored unchanged and
     * callers must compare it as a string.
     */
    @SerializedName("isIR")
    @Expose
    private String isIR;
    /**
     * The delay stays text, so a missing key leaves it null rather than 0.
     */
    @SerializedName("mdelay")
    @Expose
    private String mdelay;

    /**
     * Gson uses this no-argument constructor when parsing, so any key absent from the JSON leaves
     * its field null.
     */
    public Mooddetail(){}

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The moodid
     */
    public String getMoodid() {
        return moodid;
    }

    /**
     *
     * @param moodid
     * The moodid
     */
    public void setMoodid(String moodid) {
        this.moodid = moodid;
    }

    /**
     *
     * @return
     * The deviceid
     */
    public String getDeviceid() {
        return deviceid;
    }

    /**
     *
     * @param deviceid
     * The deviceid
     */
    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    /**
     *
     * @return
     * The devicetype
     */
    public String getDevicetype() {
        return devicetype;
    }

    /**
     *
     * @param devicetype
     * The devicetype
     */
    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    /**
     *
     * @return
     * The loadtypeid
     */
    public String getLoadtypeid() {
        return loadtypeid;
    }

    /**
     *
     * @param loadtypeid
     * The loadtypeid
     */
    public void setLoadtypeid(String loadtypeid) {
        this.loadtypeid = loadtypeid;
    }

    /**
     *
     * @return
     * The loadname
     */
    public String getLoadname() {
        return loadname;
    }

    /**
     *
     * @param loadname
     * The loadname
     */
    public void setLoadname(String loadname) {
        this.loadname = loadname;
    }

    public String getLoadsname() {
        return loadsname;
    }

    public void setLoadsname(String loadsname) {
        this.loadsname = loadsname;
    }
    /**
     *
     * @return
     * The hpdeviceid
     */
    public String getHpdeviceid() {
        return hpdeviceid;
    }

    /**
     *
     * @param hpdeviceid
     * The hpdeviceid
     */
    public void setHpdeviceid(String hpdeviceid) {
        this.hpdeviceid = hpdeviceid;
    }

    /**
     *
     * @return
     * The loaduniqid
     */
    public String getLoaduniqid() {
        return loaduniqid;
    }

    /**
     *
     * @param loaduniqid
     * The loaduniqid
     */
    public void setLoaduniqid(String loaduniqid) {
        this.loaduniqid = loaduniqid;
    }

    /**
     *
     * @return
     * The iruniqid
     */
    public String getIruniqid() {
        return iruniqid;
    }

    /**
     *
     * @param iruniqid
     * The iruniqid
     */
    public void setIruniqid(String iruniqid) {
        this.iruniqid = iruniqid;
    }

    /**
     *
     * @return
     * The commandid
     */
    public String getCommandid() {
        return commandid;
    }

    /**
     *
     * @param commandid
     * The commandid
     */
    public void setCommandid(String commandid) {
        this.commandid = commandid;
    }

    /**
     *
     * @return
     * The cvalue
     */
    public String getCvalue() {
        return cvalue;
    }

    /**
     *
     * @param cvalue
     * The cvalue
     */
    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    /**
     *
     * @return
     * The isIR
     */
    public String getIsIR() {
        return isIR;
    }

    /**
     *
     * @param isIR
     * The isIR
     */
    public void setIsIR(String isIR) {
        this.isIR = isIR;
    }

    /**
     *
     * @return
     * The mdelay
     */
    public String getMdelay() {
        return mdelay;
    }

    /**
     *
     * @param mdelay
     * The mdelay
     */
    public void setMdelay(String mdelay) {
        this.mdelay = mdelay;
    }

}
