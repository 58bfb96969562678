/*
 * Holds one mood as parsed from JSON: its id and name, the hpid and hproomid with their plan and
 * room names, on and off images, and a list of Mooddetail entries. Its fields and JSON keys are
 * identical to those of MoodRoomwise, so the same response shape can be parsed into either class,
 * and only the Java type differs. It has no logic beyond storage.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MoodMultimedia {
    /**
     * Stored as a String exactly as the JSON sends it. This class defines no equals, so two parses
     * of the same mood are distinct objects to List.remove, contains and hash-based collections.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("moodname")
    @Expose
    private String moodname;

    @SerializedName("hpid")
    @Expose
    private String hpid;

    @SerializedName("planname")
    @Expose
    private String planname;

    @SerializedName("hproomid")
    @Expose
    private String hproomid;

    @SerializedName("roomname")
    @Expose
    private String roomname;

    /**
     * moodonimg and moodoffimg are kept as raw strings; this class does not choose between them.
     */
    @SerializedName("moodonimg")
    @Expose
    private String moodonimg;

    @SerializedName("moodoffimg")
    @Expose
    private String moodoffimg;

    /**
     * Starts null and stays null if the JSON omits mooddetail, so callers must null-check it.
     * getMooddetail returns this same list rather than a copy, so edits made through it change the
     * mood.
     */
    @SerializedName("mooddetail")
    @Expose
    private ArrayList<Mooddetail> mooddetail = null;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoodname() {
        return moodname;
    }

    public void setMoodname(String moodname) {
        this.moodname = moodname;
    }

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

    public String getHproomid() {
        return hproomid;
    }

    public void setHproomid(String hproomid) {
        this.hproomid = hproomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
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

    public ArrayList<Mooddetail> getMooddetail() {
        return mooddetail;
    }

    public void setMooddetail(ArrayList<Mooddetail> mooddetail) {
        this.mooddetail = mooddetail;
    }
}
