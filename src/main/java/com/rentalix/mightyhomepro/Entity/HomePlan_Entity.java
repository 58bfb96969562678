/*
 * Maps one home plan from JSON through Gson: a plan name, an id, a type, a wifissid string array
 * and the plan's HP_Roomdetail rooms, plus an unmapped selection flag.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomePlan_Entity {
    @SerializedName("planname")
    @Expose
    private String planname;
    @SerializedName("hpid")
    @Expose
    private String hpid;

    @SerializedName("homeptype")
    @Expose
    private String homeptype;

    /**
     * This is an array, not a list, and the getter hands back the same array, so writing into it
     * changes this plan.
     */
    @SerializedName("wifissid")
    @Expose
    private String[] wifissid;

    public String getHpid() {
        return hpid;
    }

    public void setHpid(String hpid) {
        this.hpid = hpid;
    }


    public String getPlanname() {
        return planname;
    }

    public void setPlanname(String planname) {
        this.planname = planname;
    }

    public String getHomeptype() {
        return homeptype;
    }

    public void setHomeptype(String homeptype) {
        this.homeptype = homeptype;
    }

    public String[] getWifissid() {
        return wifissid;
    }

    public void setWifissid(String[] wifissid) {
        this.wifissid = wifissid;
    }


    public ArrayList<HP_Roomdetail> getRoomdetail() {
        return roomdetail;
    }

    public void setRoomdetail(ArrayList<HP_Roomdetail> roomdetail) {
        this.roomdetail = roomdetail;
    }

    /**
     * Declared after its accessors, which Java allows. It starts null and stays null if the JSON
     * omits roomdetail.
     */
    @SerializedName("roomdetail")
    @Expose
    private ArrayList<HP_Roomdetail> roomdetail = null;

    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
