/*
 * Carries the same JSON keys and accessors as Setup, but as a separate type, so the two cannot be
 * used in place of each other. Gson fills each String field and the commanddetail list from its
 * @SerializedName key, and the getters and setters read and replace them with no checks.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Status {

    @SerializedName("loadtypeid")
    @Expose
    private String loadtypeid;
    @SerializedName("loadsname")
    @Expose
    private String loadsname;
    @SerializedName("loadname")
    @Expose
    private String loadname;
    @SerializedName("onicon")
    @Expose
    private String onicon;
    @SerializedName("officon")
    @Expose
    private String officon;
    /**
     * This flag is held as text, so callers compare its String value; nothing here converts it to
     * a boolean.
     */
    @SerializedName("isIRdevice")
    @Expose
    private String isIRdevice;
    @SerializedName("brandid")
    @Expose
    private String brandid;
    @SerializedName("brandname")
    @Expose
    private String brandname;
    @SerializedName("modalid")
    @Expose
    private String modalid;
    @SerializedName("modalname")
    @Expose
    private String modalname;
    /**
     * Stays null, not an empty list, when the commanddetail key is absent, so any loop over it
     * needs a null check first.
     */
    @SerializedName("commanddetail")
    @Expose
    private ArrayList<Commanddetail> commanddetail = null;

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

    public String getLoadname() {
        return loadname;
    }

    public void setLoadname(String loadname) {
        this.loadname = loadname;
    }

    public String getOnicon() {
        return onicon;
    }

    public void setOnicon(String onicon) {
        this.onicon = onicon;
    }

    public String getOfficon() {
        return officon;
    }

    public void setOfficon(String officon) {
        this.officon = officon;
    }

    public String getIsIRdevice() {
        return isIRdevice;
    }

    public void setIsIRdevice(String isIRdevice) {
        this.isIRdevice = isIRdevice;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getModalid() {
        return modalid;
    }

    public void setModalid(String modalid) {
        this.modalid = modalid;
    }

    public String getModalname() {
        return modalname;
    }

    public void setModalname(String modalname) {
        this.modalname = modalname;
    }

    /**
     * Returns the stored list itself, so edits made through the returned list change this Status.
     */
    public ArrayList<Commanddetail> getCommanddetail() {
        return commanddetail;
    }

    /**
     * Stores the given reference as is, so the caller and this object share one list afterwards.
     */
    public void setCommanddetail(ArrayList<Commanddetail> commanddetail) {
        this.commanddetail = commanddetail;
    }

}
