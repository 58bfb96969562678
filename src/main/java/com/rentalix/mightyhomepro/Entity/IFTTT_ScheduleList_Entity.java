/*
 * Holds one automation rule as Gson maps it from JSON. It carries identifiers, the hpid and
 * hproomid with their plan and room names, an optional time window and on/off settings kept as
 * ints. It also holds two nested lists, timers and actions, each parsed into its own entity type.
 * Each field's @SerializedName gives the exact JSON key, so renaming a Java field leaves parsing
 * intact while changing the key string stops that field from filling. Equality and hashing rest on
 * id alone, so List.remove, contains and hash-based collections treat two copies with the same id
 * as one rule.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IFTTT_ScheduleList_Entity {

    /**
     * Stored as a String exactly as the JSON sends it. It is the only field equals and hashCode
     * read, so changing it on an object already held in a HashSet or HashMap leaves that entry
     * filed under its old hash.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("sid")
    @Expose
    private String sid;

    @SerializedName("sctype")
    @Expose
    private String sctype;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("hpid")
    @Expose
    private String hpid;

    @SerializedName("hproomid")
    @Expose
    private String hproomid;

    @SerializedName("schedularname")
    @Expose
    private String schedularname;

    @SerializedName("planname")
    @Expose
    private String planname;

    @SerializedName("roomname")
    @Expose
    private String roomname;

    @SerializedName("logid")
    @Expose
    private String logid;

    /**
     * This int setting reads 0 when the JSON omits its key, because Gson leaves primitives at
     * their default. The same holds for istimeoutexit, allowsecurity, notifytype, pushnotify and
     * allowtimeoutexit below.
     */
    @SerializedName("istimer")
    @Expose
    private int istimer;

    /**
     * The window's start and end are kept as raw text, and nothing in this class parses or checks
     * them. A missing key leaves them null.
     */
    @SerializedName("fromtime")
    @Expose
    private String fromtime;

    @SerializedName("totime")
    @Expose
    private String totime;

    @SerializedName("istimeoutexit")
    @Expose
    private int istimeoutexit;

    @SerializedName("minute")
    @Expose
    private String minute;

    @SerializedName("allowsecurity")
    @Expose
    private int allowsecurity;

    @SerializedName("notifytype")
    @Expose
    private int notifytype;

    @SerializedName("pushnotify")
    @Expose
    private int pushnotify;

    @SerializedName("allowtimeoutexit")
    @Expose
    private int allowtimeoutexit;

    /**
     * Starts null and stays null when the JSON has no timerlist key, so callers must null-check
     * before iterating. An empty JSON array gives an empty list instead.
     */
    @SerializedName("timerlist")
    @Expose
    private ArrayList<IFTTT_Schedule_timer_entity> timerlist = null;

    @SerializedName("linkscheduler")
    @Expose
    private String linkscheduler;

    /**
     * Like timerlist, this is null rather than empty when the key is missing.
     */
    @SerializedName("actionlist")
    @Expose
    private ArrayList<IFTTT_Action_Entity> actionlist = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSctype() {
        return sctype;
    }

    public void setSctype(String sctype) {
        this.sctype = sctype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getSchedularname() {
        return schedularname;
    }

    public void setSchedularname(String schedularname) {
        this.schedularname = schedularname;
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

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public int getIstimer() {
        return istimer;
    }

    public void setIstimer(int istimer) {
        this.istimer = istimer;
    }

    public String getFromtime() {
        return fromtime;
    }

    public void setFromtime(String fromtime) {
        this.fromtime = fromtime;
    }

    public String getTotime() {
        return totime;
    }

    public void setTotime(String totime) {
        this.totime = totime;
    }

    public int getIstimeoutexit() {
        return istimeoutexit;
    }

    public void setIstimeoutexit(int istimeoutexit) {
        this.istimeoutexit = istimeoutexit;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public int getAllowsecurity() {
        return allowsecurity;
    }

    public void setAllowsecurity(int allowsecurity) {
        this.allowsecurity = allowsecurity;
    }

    public int getNotifytype() {
        return notifytype;
    }

    public void setNotifytype(int notifytype) {
        this.notifytype = notifytype;
    }

    public int getPushnotify() {
        return pushnotify;
    }

    public void setPushnotify(int pushnotify) {
        this.pushnotify = pushnotify;
    }

    public int getAllowtimeoutexit() {
        return allowtimeoutexit;
    }

    public void setAllowtimeoutexit(int allowtimeoutexit) {
        this.allowtimeoutexit = allowtimeoutexit;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * rule's timers.
     */
    public ArrayList<IFTTT_Schedule_timer_entity> getTimerlist() {
        return timerlist;
    }

    public void setTimerlist(ArrayList<IFTTT_Schedule_timer_entity> timerlist) {
        this.timerlist = timerlist;
    }

    public String getLinkscheduler() {
        return linkscheduler;
    }

    public void setLinkscheduler(String linkscheduler) {
        this.linkscheduler = linkscheduler;
    }

    public ArrayList<IFTTT_Action_Entity> getActionlist() {
        return actionlist;
    }

    public void setActionlist(ArrayList<IFTTT_Action_Entity> actionlist) {
        this.actionlist = actionlist;
    }

    // the same rule whichever tab parsed it: the list adapters remove a deleted rule from the shared list by it
    @Override
    public boolean equals(Object other) {
        // Compares only id, so two objects with the same id but different names or times are
        // equal. For example, ids "12" and "12" match, while "12" and "13" do not.
        return other instanceof IFTTT_ScheduleList_Entity && id != null && id.equals(((IFTTT_ScheduleList_Entity) other).id);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, using 0 for a missing id, so rules
        // that are equal always share a hash bucket.
        return id == null ? 0 : id.hashCode();
    }
}
