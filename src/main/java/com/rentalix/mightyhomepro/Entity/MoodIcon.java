/*
 * Describes one selectable mood image from JSON (id, name, on and off icons) plus an
 * isIconSelected flag held only in memory. The flag has no @Expose or @SerializedName and starts
 * false. Gson keeps that false because it builds the object through the implicit no-argument
 * constructor, so any selection lives only in this object.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoodIcon {

    @SerializedName("imgid")
    @Expose
    private String imgid;

    @SerializedName("iconname")
    @Expose
    private String iconname;

    @SerializedName("onicon")
    @Expose
    private String onicon;

    @SerializedName("officon")
    @Expose
    private String officon;

    private boolean isIconSelected = false;

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getIconname() {
        return iconname;
    }

    public void setIconname(String iconname) {
        this.iconname = iconname;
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

    public boolean isIconSelected() {
        return isIconSelected;
    }

    public void setIconSelected(boolean iconSelected) {
        isIconSelected = iconSelected;
    }

}
