/*
 * Gson-mapped channel group holding an id, a name and the group's Channel_Entity list, plus a
 * selection flag with no Gson annotations that starts false.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Channel_Grop_Entity {


    @SerializedName("grpid")
    @Expose
    private String grpid;
    @SerializedName("grpname")
    @Expose
    private String grpname;
    @SerializedName("channellist")
    @Expose
    private ArrayList<Channel_Entity> channellist = null;
    private boolean isSelected = false;

    public String getGrpid() {
        return grpid;
    }

    public void setGrpid(String grpid) {
        this.grpid = grpid;
    }

    public String getGrpname() {
        return grpname;
    }

    public void setGrpname(String grpname) {
        this.grpname = grpname;
    }

    public ArrayList<Channel_Entity> getChannellist() {
        return channellist;
    }

    public void setChannellist(ArrayList<Channel_Entity> channellist) {
        this.channellist = channellist;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
