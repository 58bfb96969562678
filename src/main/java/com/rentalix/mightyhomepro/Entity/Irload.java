/*
 * Holds one load of an IR device in two layers. Fields tagged @Expose and @SerializedName come
 * from JSON: names, icons, the Ircommand list and a channel group list. The untagged fields hold
 * runtime state filled through setters: station MAC, topics, IP and port, which
 * IP_Port_Topic_Entity also carries, plus cmdIDSelectedinIFTTT and the id of the last operated
 * command.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Irload {

    @SerializedName("loadtypeid")
    @Expose
    private String loadtypeid;

    @SerializedName("loadname")
    @Expose
    private String loadname;

    @SerializedName("lshortname")
    @Expose
    private String lshortname;

    @SerializedName("onicon")
    @Expose
    private String onicon;

    @SerializedName("officon")
    @Expose
    private String officon;

    @SerializedName("ircommand")
    @Expose
    private ArrayList<Ircommand> ircommand = null;

    /**
     * Like ircommand, this is null rather than empty when the JSON lacks the key, so null-check it
     * before use.
     */
    @SerializedName("channelgrplist")
    @Expose
    private ArrayList<Channel_Grop_Entity> channelgrplist = null;

    private String STAMAC;
    private String SUB_Topic;
    private String PUB_Topic;
    private String IP;
    private int PORT;
    private boolean isConnected;
    /**
     * Starts at -1, and Gson keeps that value because it builds the object through the implicit
     * no-argument constructor. Any setter call replaces it; for example,
     * setCmdIDSelectedinIFTTT(3) makes the getter return 3.
     */
    private int cmdIDSelectedinIFTTT = -1;
    private boolean isChannelList;
    private String lastOperateCommandID;

    public String getLoadtypeid() {
        return loadtypeid;
    }

    public void setLoadtypeid(String loadtypeid) {
        this.loadtypeid = loadtypeid;
    }

    public String getLoadname() {
        return loadname;
    }

    public void setLoadname(String loadname) {
        this.loadname = loadname;
    }

    public String getLshortname() {
        return lshortname;
    }

    public void setLshortname(String lshortname) {
        this.lshortname = lshortname;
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

    public ArrayList<Ircommand> getIrcommand() {
        return ircommand;
    }

    public void setIrcommand(ArrayList<Ircommand> ircommand) {
        this.ircommand = ircommand;
    }

    public ArrayList<Channel_Grop_Entity> getChannelgrplist() {
        return channelgrplist;
    }

    public void setChannelgrplist(ArrayList<Channel_Grop_Entity> channelgrplist) {
        this.channelgrplist = channelgrplist;
    }

    public String getSTAMAC() {
        return STAMAC;
    }

    public void setSTAMAC(String STAMAC) {
        this.STAMAC = STAMAC;
    }

    /**
     * The setter is named setIp while the getter is getIP; both use the same IP field.
     */
    public void setIp(String ip) {
        this.IP = ip;
    }

    public String getIP() {
        return IP;
    }

    public String getPUB_Topic() {
        return PUB_Topic;
    }

    public void setPUB_Topic(String PUB_Topic) {
        this.PUB_Topic = PUB_Topic;
    }

    public String getSUB_Topic() {
        return SUB_Topic;
    }

    public void setSUB_Topic(String SUB_Topic) {
        this.SUB_Topic = SUB_Topic;
    }

    public void setPORT(int PORT) {
        this.PORT = PORT;
    }

    public int getPORT() {
        return PORT;
    }

    public int getCmdIDSelectedinIFTTT() {
        return cmdIDSelectedinIFTTT;
    }

    public void setCmdIDSelectedinIFTTT(int cmdIDSelectedinIFTTT) {
        this.cmdIDSelectedinIFTTT = cmdIDSelectedinIFTTT;
    }

    public boolean isChannelList() {
        return isChannelList;
    }

    public void setisChannelList(boolean isChannelList) {
        this.isChannelList = isChannelList;
    }

    public String getLastOperateCommandID() {
        return lastOperateCommandID;
    }

    public void setLastOperateCommandID(String lastOperateCommandID) {
        this.lastOperateCommandID = lastOperateCommandID;
    }
}
