/*
 * Gson-mapped channel record: each of its four string fields is bound to a JSON key by
 * @SerializedName and marked @Expose, and the class has only plain getters and setters with no
 * checks.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel_Entity {

    @SerializedName("channelid")
    @Expose
    private String channelid;
    @SerializedName("channelname")
    @Expose
    private String channelname;

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    @SerializedName("channelno")
    @Expose
    private String channelno;
    @SerializedName("channelicon")
    @Expose
    private String channelicon;

    public String getChannelno() {
        return channelno;
    }

    public void setChannelno(String channelno) {
        this.channelno = channelno;
    }

    public String getChannelicon() {
        return channelicon;
    }

    public void setChannelicon(String channelicon) {
        this.channelicon = channelicon;
    }

}
