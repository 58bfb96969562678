/*
 * Describes one action as held in IFTTT_MoodList_Entity's actionlist, mapped to and from JSON by
 * Gson: the device, sub-device, load and command it targets, its value, delay and room. Identity
 * rests on loaduniqid alone through equals and hashCode, so list and set operations treat two
 * actions with the same loaduniqid as one, whatever else differs.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class IFTTT_Action_Entity {


    /**
     * These twelve fields default to the empty string, so a key the JSON omits reads as "" rather
     * than null. The implicit no-argument constructor lets Gson run these initializers.
     */
    @SerializedName("deviceid")
    @Expose
    private String deviceid = "";

    @SerializedName("subdeviceid")
    @Expose
    private String subdeviceid = "";
    @SerializedName("hpdeviceid")
    @Expose
    private String hpdeviceid = "";
    @SerializedName("loadtypeid")
    @Expose
    private String loadtypeid = "";

    @SerializedName("irsubdeviceid")
    @Expose
    private String irsubdeviceid = "";
    @SerializedName("irloadtypeid")
    @Expose
    private String irloadtypeid = "";
    @SerializedName("loadsname")
    @Expose
    private String loadsname = "";
    @SerializedName("loaduniqid")
    @Expose
    private String loaduniqid = "";
    /**
     * isIR is a String, not a boolean, so callers must compare its text.
     */
    @SerializedName("isIR")
    @Expose
    private String isIR = "";
    @SerializedName("irid")
    @Expose
    private String irid = "";
    @SerializedName("commandid")
    @Expose
    private String commandid = "";
    @SerializedName("cvalue")
    @Expose
    private String cvalue = "";


    /**
     * Unlike the fields above, id, loadname, commandtype and actiondetail have no initializer, so
     * each stays null when its key is absent.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("loadname")
    @Expose
    private String loadname;
    @SerializedName("commandtype")
    @Expose
    private String commandtype;
    @SerializedName("actiondetail")
    @Expose
    private String actiondetail;
    /**
     * mdelay defaults to the text 300 when the JSON omits it. Being a String, it must be parsed
     * before use as a number.
     */
    @SerializedName("mdelay")
    @Expose
    private String mdelay = "300";
    @SerializedName("hproomid")
    @Expose
    private String hproomid = "";

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getSubdeviceid() {
        return subdeviceid;
    }

    public void setSubdeviceid(String subdeviceid) {
        this.subdeviceid = subdeviceid;
    }

    public String getHpdeviceid() {
        return hpdeviceid;
    }

    public void setHpdeviceid(String hpdeviceid) {
        this.hpdeviceid = hpdeviceid;
    }

    public String getLoadtypeid() {
        return loadtypeid;
    }

    public void setLoadtypeid(String loadtypeid) {
        this.loadtypeid = loadtypeid;
    }


    public String getLoadsname() {
        return loadsname;
    }

    public void setLoadsname(String loadsname) {
        this.loadsname = loadsname;
    }

    public String getIrsubdeviceid() {
        return irsubdeviceid;
    }

    public void setIrsubdeviceid(String irsubdeviceid) {
        this.irsubdeviceid = irsubdeviceid;
    }

    public String getIrloadtypeid() {
        return irloadtypeid;
    }

    public void setIrloadtypeid(String irloadtypeid) {
        this.irloadtypeid = irloadtypeid;
    }

    public String getIsIR() {
        return isIR;
    }

    public void setIsIR(String isIR) {
        this.isIR = isIR;
    }

    public String getCommandid() {
        return commandid;
    }

    public void setCommandid(String commandid) {
        this.commandid = commandid;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public String getIrid() {
        return irid;
    }

    public void setIrid(String irid) {
        this.irid = irid;
    }

    public String getLoaduniqid() {
        return loaduniqid;
    }

    public void setLoaduniqid(String loaduniqid) {
        this.loaduniqid = loaduniqid;
    }


    public String getHproomid() {
        return hproomid;
    }

    public void setHproomid(String hproomid) {
        this.hproomid = hproomid;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoadname() {
        return loadname;
    }

    public void setLoadname(String loadname) {
        this.loadname = loadname;
    }

    public String getCommandtype() {
        return commandtype;
    }

    public void setCommandtype(String commandtype) {
        this.commandtype = commandtype;
    }

    public String getActiondetail() {
        return actiondetail;
    }

    public void setActiondetail(String actiondetail) {
        this.actiondetail = actiondetail;
    }

    public String getMdelay() {
        return mdelay;
    }

    public void setMdelay(String mdelay) {
        this.mdelay = mdelay;
    }

    private boolean isError = false;

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == this.getClass()) {
            IFTTT_Action_Entity other = (IFTTT_Action_Entity) obj;

            // Compares loaduniqid only, so two actions with equal loaduniqid are equal even if
            // their device, command or value differ. An action never equals an instance of a
            // subclass.
            return getLoaduniqid().equals(other.getLoaduniqid());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null loaduniqid and the string's hash otherwise, which
        // matches equals, so a HashSet or HashMap keeps one entry per loaduniqid.
        return Objects.hashCode(getLoaduniqid());
    }
}
