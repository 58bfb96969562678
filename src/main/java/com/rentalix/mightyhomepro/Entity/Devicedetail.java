/*
 * Describes one device as Gson reads it from JSON: identifiers, network and topic strings, a port
 * and names, plus lists of Control, Status, Setup and Icon items. Beside the JSON fields it keeps
 * room and connection state that carries no @SerializedName and is filled through setters. The
 * class has only getters and setters, so it enforces no rule on any of these values.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Devicedetail {


    /**
     * The four lists start as null, not empty, and Gson leaves them null when their key is
     * missing, so check for null before iterating them.
     */
    @SerializedName("control")
    @Expose
    private ArrayList<Control> control = null;
    @SerializedName("status")
    @Expose
    private ArrayList<Status> status = null;
    @SerializedName("setup")
    @Expose
    private ArrayList<Setup> setup = null;
    @SerializedName("icon")
    @Expose
    private ArrayList<Icon> icon = null;

    @SerializedName("hpdeviceid")
    @Expose
    private String hpdeviceid;
    @SerializedName("subdeviceid")
    @Expose
    private String subdeviceid;
    @SerializedName("deviceid")
    @Expose
    private String deviceid;
    @SerializedName("devicetype")
    @Expose
    private String devicetype;
    @SerializedName("STAMAC")
    @Expose
    private String sTAMAC;
    @SerializedName("CHIPID")
    @Expose
    private String cHIPID;
    @SerializedName("HOSTNAME")
    @Expose
    private String hOSTNAME;
    @SerializedName("IP")
    @Expose
    private String iP;
    @SerializedName("PUBTOPIC")
    @Expose
    private String pUBTOPIC;
    @SerializedName("SUBTOPIC")
    @Expose
    private String sUBTOPIC;

    /**
     * PORT arrives as a String, not a number, so a caller that needs an integer port must parse it
     * and handle a malformed value.
     */
    @SerializedName("PORT")
    @Expose
    private String pORT;
    @SerializedName("subdevicename")
    @Expose
    private String subdevicename;

    /**
     * The Java field is RGBName while the JSON key is rgbname, because the annotation and not the
     * field name sets the key.
     */
    @SerializedName("rgbname")
    @Expose
    private String RGBName;

    private int MQTTStatus;
    private int ConnectionType;
    private boolean isConnected;

    public String getSubdeviceid() {
        return subdeviceid;
    }

    public void setSubdeviceid(String subdeviceid) {
        this.subdeviceid = subdeviceid;
    }

    public String getHpdeviceid() {
        return hpdeviceid;
    }

    public void setHpdeviceid(String hpdeviceid) {
        this.hpdeviceid = hpdeviceid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getSubdevicename() {
        return subdevicename;
    }

    public void setSubdevicename(String subdevicename) {
        this.subdevicename = subdevicename;
    }

    public String getSTAMAC() {
        return sTAMAC;
    }

    public void setSTAMAC(String sTAMAC) {
        this.sTAMAC = sTAMAC;
    }

    public String getCHIPID() {
        return cHIPID;
    }

    public void setCHIPID(String cHIPID) {
        this.cHIPID = cHIPID;
    }

    public String getHOSTNAME() {
        return hOSTNAME;
    }

    public void setHOSTNAME(String hOSTNAME) {
        this.hOSTNAME = hOSTNAME;
    }

    public String getIP() {
        return iP;
    }

    public void setIP(String iP) {
        this.iP = iP;
    }

    public String getPUBTOPIC() {
        return pUBTOPIC;
    }

    public void setPUBTOPIC(String pUBTOPIC) {
        this.pUBTOPIC = pUBTOPIC;
    }

    public String getSUBTOPIC() {
        return sUBTOPIC;
    }

    public void setSUBTOPIC(String sUBTOPIC) {
        this.sUBTOPIC = sUBTOPIC;
    }


    public String getPORT() {
        return pORT;
    }

    public void setPORT(String pORT) {
        this.pORT = pORT;
    }

    public String getRGBName() {
        return RGBName;
    }

    public void setRGBName(String rgbName) {
        RGBName = rgbName;
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it alter this device.
     */
    public ArrayList<Control> getControl() {
        return control;
    }

    public void setControl(ArrayList<Control> control) {
        this.control = control;
    }

    public ArrayList<Status> getStatus() {
        return status;
    }

    public void setStatus(ArrayList<Status> status) {
        this.status = status;
    }

    public ArrayList<Setup> getSetup() {
        return setup;
    }

    public void setSetup(ArrayList<Setup> setup) {
        this.setup = setup;
    }

    public ArrayList<Icon> getIcon() {
        return icon;
    }

    public void setIcon(ArrayList<Icon> icon) {
        this.icon = icon;
    }

    /**
     * Package-private and unannotated, unlike the fields above, so it follows the same Gson rules
     * as the three state fields.
     */
    String hpRoomID;

    public String getHpRoomID() {
        return hpRoomID;
    }

    public void setHpRoomID(String hpRoomID) {
        this.hpRoomID = hpRoomID;
    }

    /**
     * Because the field is named isConnected, the accessors are isConnected() and setConnected,
     * and the getter returns false until the setter is called.
     */
    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public int getMQTTStatus() {
        return MQTTStatus;
    }

    public void setMQTTStatus(int MQTTStatus) {
        this.MQTTStatus = MQTTStatus;
    }

    public int getConnectionType() {
        return ConnectionType;
    }

    public void setConnectionType(int connectionType) {
        ConnectionType = connectionType;
    }
}
