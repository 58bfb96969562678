/*
 * Describes one load type as parsed from JSON: its id, short and full name, and the two icon
 * values for the on and off states. It is a plain holder with no logic, and each field stays null
 * when its key is absent.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Icon {

    @SerializedName("loadtypeid")
    @Expose
    private String loadtypeid;

    @SerializedName("loadsname")
    @Expose
    private String loadsname;

    @SerializedName("loadname")
    @Expose
    private String loadname;

    /**
     * Two icon values are kept per load, one for each switch state. This class only stores both
     * and does not choose between them.
     */
    @SerializedName("onicon")
    @Expose
    private String onicon;

    @SerializedName("officon")
    @Expose
    private String officon;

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

}
