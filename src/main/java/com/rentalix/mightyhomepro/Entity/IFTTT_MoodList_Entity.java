/*
 * Maps one mood from JSON through Gson: its ids, plan and room names, type fields, image fields, a
 * selected-user string and its list of IFTTT_Action_Entity actions. It has only getters and
 * setters, and the action list is its only nested structure.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IFTTT_MoodList_Entity {


    /**
     * Every field in this block is a String with no initializer, so each one is null when its key
     * is absent from the JSON.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("hpid")
    @Expose
    private String hpid;
    @SerializedName("hproomid")
    @Expose
    private String hproomid;
    @SerializedName("moodname")
    @Expose
    private String moodname;
    @SerializedName("planname")
    @Expose
    private String planname;
    @SerializedName("roomname")
    @Expose
    private String roomname;
    /**
     * moodtype and strmoodtype are separate keys; the class keeps both as received and does not
     * link them.
     */
    @SerializedName("moodtype")
    @Expose
    private String moodtype;
    @SerializedName("strmoodtype")
    @Expose
    private String strmoodtype;
    @SerializedName("moodimgid")
    @Expose
    private String moodimgid;

    @SerializedName("moodonimg")
    @Expose
    private String moodonimg;
    @SerializedName("moodoffimg")
    @Expose
    private String moodoffimg;

    /**
     * selmooduserlist is a single String, not a list, and this class does not split it into
     * entries.
     */
    @SerializedName("selmooduserlist")
    @Expose
    private String selmooduserlist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHpid() {
        return hpid;
    }

    public void setHpid(String hpid) {
        this.hpid = hpid;
    }

    public String getHproomid() {
        return hproomid;
    }

    public void setHproomid(String hproomid) {
        this.hproomid = hproomid;
    }

    public String getMoodname() {
        return moodname;
    }

    public void setMoodname(String moodname) {
        this.moodname = moodname;
    }

    public String getPlanname() {
        return planname;
    }

    public void setPlanname(String planname) {
        this.planname = planname;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getSelmooduserlist() {
        return selmooduserlist;
    }

    public void setSelmooduserlist(String selmooduserlist) {
        this.selmooduserlist = selmooduserlist;
    }

    public String getMoodtype() {
        return moodtype;
    }

    public void setMoodtype(String moodtype) {
        this.moodtype = moodtype;
    }

    public String getStrmoodtype() {
        return strmoodtype;
    }

    public void setStrmoodtype(String strmoodtype) {
        this.strmoodtype = strmoodtype;
    }

    public String getMoodimgid() {
        return moodimgid;
    }

    public void setMoodimgid(String moodimgid) {
        this.moodimgid = moodimgid;
    }

    public String getMoodonimg() {
        return moodonimg;
    }

    public void setMoodonimg(String moodonimg) {
        this.moodonimg = moodonimg;
    }

    public String getMoodoffimg() {
        return moodoffimg;
    }

    public void setMoodoffimg(String moodoffimg) {
        this.moodoffimg = moodoffimg;
    }

    /**
     * Starts null and stays null if actionlist is absent, so check for null before iterating.
     * Because IFTTT_Action_Entity equality uses loaduniqid, contains, indexOf and remove on this
     * list match actions by that id alone.
     */
    @SerializedName("actionlist")
    @Expose
    private ArrayList<IFTTT_Action_Entity> actionlist = null;

    /**
     * Returns the list itself, so adding or removing actions through it changes this mood.
     */
    public ArrayList<IFTTT_Action_Entity> getActionlist() {
        return actionlist;
    }

    public void setActionlist(ArrayList<IFTTT_Action_Entity> actionlist) {
        this.actionlist = actionlist;
    }

}
