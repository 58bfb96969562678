/*
 * Holds one entry of a network scan reply as Gson maps it from JSON, with each field bound by
 * @SerializedName to an upper-case key such as SSID, RSSI or CH, and plain getters and setters
 * with no other logic.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceScanNetworks_http {

    @SerializedName("SSID")
    @Expose
    private String sSID;
    /**
     * RSSI, CH and HDN are boxed Integers, so a key missing from the JSON leaves null, and
     * unboxing that getter result into an int throws.
     */
    @SerializedName("RSSI")
    @Expose
    private Integer rSSI;
    @SerializedName("BSSID")
    @Expose
    private String bSSID;
    @SerializedName("CH")
    @Expose
    private Integer cH;
    @SerializedName("HDN")
    @Expose
    private Integer hDN;
    @SerializedName("ENC")
    @Expose
    private String eNC;

    public String getSSID() {
        return sSID;
    }

    public void setSSID(String sSID) {
        this.sSID = sSID;
    }

    public Integer getRSSI() {
        return rSSI;
    }

    public void setRSSI(Integer rSSI) {
        this.rSSI = rSSI;
    }

    public String getBSSID() {
        return bSSID;
    }

    public void setBSSID(String bSSID) {
        this.bSSID = bSSID;
    }

    public Integer getCH() {
        return cH;
    }

    public void setCH(Integer cH) {
        this.cH = cH;
    }

    public Integer getHDN() {
        return hDN;
    }

    public void setHDN(Integer hDN) {
        this.hDN = hDN;
    }

    public String getENC() {
        return eNC;
    }

    public void setENC(String eNC) {
        this.eNC = eNC;
    }

}
