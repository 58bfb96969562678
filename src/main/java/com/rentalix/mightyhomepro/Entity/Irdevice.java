/*
 * Models one IR device from the JSON response: its unique id, brand and modal ids and names, an
 * irsubdeviceid, and the list of loads it holds. The irload list links this object to Irload,
 * which in turn holds each load's Ircommand list. A single Gson parse therefore builds a
 * three-level tree of device, load and command.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Irdevice {

    @SerializedName("iruniqid")
    @Expose
    private String iruniqid;

    @SerializedName("brandid")
    @Expose
    private String brandid;

    @SerializedName("modalid")
    @Expose
    private String modalid;

    @SerializedName("brandname")
    @Expose
    private String brandname;

    @SerializedName("modalname")
    @Expose
    private String modalname;

    @SerializedName("irsubdeviceid")
    @Expose
    private String irsubdeviceid;

    /**
     * This is null when the key is absent, so check it before iterating the loads.
     */
    @SerializedName("irload")
    @Expose
    private ArrayList<Irload> irload = null;

    public String getIruniqid() {
        return iruniqid;
    }

    public void setIruniqid(String iruniqid) {
        this.iruniqid = iruniqid;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getModalid() {
        return modalid;
    }

    public void setModalid(String modalid) {
        this.modalid = modalid;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getModalname() {
        return modalname;
    }

    public void setModalname(String modalname) {
        this.modalname = modalname;
    }

    public String getIrsubdeviceid() {
        return irsubdeviceid;
    }

    public void setIrsubdeviceid(String irsubdeviceid) {
        this.irsubdeviceid = irsubdeviceid;
    }

    public ArrayList<Irload> getIrload() {
        return irload;
    }

    public void setIrload(ArrayList<Irload> irload) {
        this.irload = irload;
    }
}
