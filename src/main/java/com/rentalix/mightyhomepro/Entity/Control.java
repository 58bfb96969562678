/*
 * Describes one controllable device or load. The annotated fields are filled by Gson from server
 * JSON, including nested lists of statuses, setups, icons, command details, channel groups and
 * mood entries. The plain fields hold runtime state such as connection type, address, dimmer and
 * fan levels, on/off, RGB and curtain state, and PUB/SUB topic strings. Accessors read and write
 * fields directly, with a single default: getIsmultimedia() turns null into "0". equals() compares
 * only that value, so any two controls with the same multimedia flag are equal.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Control {

    @SerializedName("deviceid")
    @Expose
    private String deviceid;
    @SerializedName("brandid")
    @Expose
    private String brandid;
    @SerializedName("brandname")
    @Expose
    private String brandname;
    @SerializedName("modalid")
    @Expose
    private String modalid;
    @SerializedName("modalname")
    @Expose
    private String modalname;
    /**
     * Ints, so a missing "mindimrange" or "maxdimrange" key leaves 0 rather than null.
     */
    @SerializedName("mindimrange")
    @Expose
    private int mindimrange;
    @SerializedName("maxdimrange")
    @Expose
    private int maxdimrange;
    /**
     * Kept as the raw int from JSON; this class gives no meaning to its values.
     */
    @SerializedName("hidedimslider")
    @Expose
    private int hidedimslider;
    @SerializedName("hpirid")
    @Expose
    private String hpirid;
    @SerializedName("iruniqid")
    @Expose
    private String iruniqid;
    @SerializedName("loaduniqid")
    @Expose
    private String loaduniqid;
    @SerializedName("orderby")
    @Expose
    private int orderby;
    /**
     * Stored as sent, possibly null; read it through getIsmultimedia(), which equals() also uses.
     */
    @SerializedName("ismultimedia")
    @Expose
    private String ismultimedia;
    private int ConnectionType;
    private String IP;
    private int PORT = 0;
    private int Dimmer_Val = 0;
    private int FanSpeed = 0;
    private boolean ON_Off_Status = false;
    private int rgbMode_Status = 0;
    private String rgbColor;
    private int curtainStatus = 0;
    /**
     * Stays null when the JSON omits "status"; the same holds for the setup, icon, commanddetail,
     * channelgrplist and mooddetail lists below.
     */
    @SerializedName("status")
    @Expose
    private ArrayList<Status> status = null;
    @SerializedName("subdeviceid")
    @Expose
    private String subdeviceid;
    @SerializedName("setup")
    @Expose
    private ArrayList<Setup> setup = null;
    @SerializedName("devicetype")
    @Expose
    private String devicetype;
    /**
     * JSON key "icon" maps to the field icons, exposed as getIcons().
     */
    @SerializedName("icon")
    @Expose
    private ArrayList<Icon> icons = null;
    @SerializedName("loadtypeid")
    @Expose
    private String loadtypeid;
    @SerializedName("loadname")
    @Expose
    private String loadname;
    @SerializedName("loadsname")
    @Expose
    private String loadsname;
    @SerializedName("commanddetail")
    @Expose
    private ArrayList<Commanddetail> commanddetail = null;
    /**
     * Each Channel_Grop_Entity carries its own channel list, so the JSON nests control, group and
     * channel levels.
     */
    @SerializedName("channelgrplist")
    @Expose
    private ArrayList<Channel_Grop_Entity> channelgrplist = null;
    @SerializedName("onicon")
    @Expose
    private String onicon;
    @SerializedName("officon")
    @Expose
    private String officon;
    @SerializedName("isIRdevice")
    @Expose
    private String isIRdevice;
    /**
     * Both start at 0; neither has a JSON key annotation.
     */
    private int connectionStatus = 0, Curtain_timeout;
    /**
     * Starts true, unlike ON_Off_Status, which starts false.
     */
    private boolean isFeedbackReceived = true;
    /**
     * Nested Control lists that start null and are stored and returned by reference.
     */
    private ArrayList<Control> RGBControls = null, MultimediaControls = null;
    private ArrayList<DeviceCheckboxGeneralization> deviceCheckboxGeneralizations;
    /**
     * All of these start null and have no JSON key annotation.
     */
    private String PUB_Topic, SUB_Topic,STAMAC,CHIPID,hpDeviceID,lastOperateCommandID,lastOperateLoadID,rgbLastColor;

    /**
     * Returns the stored mooddetail list itself, so a caller's changes show up in this Control.
     */
    public ArrayList<IFTTT_Action_Entity> getMooddetail() {
        return mooddetail;
    }

    public void setMooddetail(ArrayList<IFTTT_Action_Entity> mooddetail) {
        this.mooddetail = mooddetail;
    }

    /**
     * Declared after its accessors; Gson maps it by the "mooddetail" key regardless of position.
     */
    @SerializedName("mooddetail")
    @Expose
    private ArrayList<IFTTT_Action_Entity> mooddetail =null;
    public String getSubdeviceid() {
        return subdeviceid;
    }

    public void setSubdeviceid(String subdeviceid) {
        this.subdeviceid = subdeviceid;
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

    public String getIsIRdevice() {
        return isIRdevice;
    }

    public void setIsIRdevice(String isIRdevice) {
        this.isIRdevice = isIRdevice;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getModalid() {
        return modalid;
    }

    public void setModalid(String modalid) {
        this.modalid = modalid;
    }

    public String getModalname() {
        return modalname;
    }

    public void setModalname(String modalname) {
        this.modalname = modalname;
    }

    public int getMindimrange() {
        return mindimrange;
    }

    /**
     * No check against maxdimrange; a minimum above the maximum is stored as is.
     */
    public void setMindimrange(int mindimrange) {
        this.mindimrange = mindimrange;
    }

    public int getMaxdimrange() {
        return maxdimrange;
    }

    public void setMaxdimrange(int maxdimrange) {
        this.maxdimrange = maxdimrange;
    }

    public int getHidedimslider() {
        return hidedimslider;
    }

    public void setHidedimslider(int hidedimslider) {
        this.hidedimslider = hidedimslider;
    }

    public String getHpirid() {
        return hpirid;
    }

    public void setHpirid(String hpirid) {
        this.hpirid = hpirid;
    }

    /**
     * Returns the internal list, not a copy; it is null when the JSON had no "commanddetail".
     */
    public ArrayList<Commanddetail> getCommanddetail() {
        return commanddetail;
    }

    public void setCommanddetail(ArrayList<Commanddetail> commanddetail) {
        this.commanddetail = commanddetail;
    }

    public ArrayList<Channel_Grop_Entity> getChannelgrplist() {
        return channelgrplist;
    }

    public void setChannelgrplist(ArrayList<Channel_Grop_Entity> channelgrplist) {
        this.channelgrplist = channelgrplist;
    }

    /**
     * Returns the stored int as is; this class gives its values no meaning.
     */
    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public boolean isFeedbackReceived() {
        return isFeedbackReceived;
    }

    public void setFeedbackReceived(boolean feedbackReceived) {
        isFeedbackReceived = feedbackReceived;
    }

    public boolean isON_Off_Status() {
        return ON_Off_Status;
    }

    public void setON_Off_Status(boolean ON_Off_Status) {
        this.ON_Off_Status = ON_Off_Status;
    }

    /**
     * ConnectionType is an int whose values this class never inspects.
     */
    public int getConnectionType() {
        return ConnectionType;
    }

    public void setConnectionType(int connectionType) {
        ConnectionType = connectionType;
    }

    /**
     * The setter is named setIp while the getter is getIP; both use the IP field.
     */
    public void setIp(String ip) {
        this.IP = ip;
    }

    /**
     * Null if setIp() was never called.
     */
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
        return this.PORT;
    }

    /**
     * Stored as given, as are fan speed and curtain status: no setter here clamps to
     * mindimrange..maxdimrange or any other range.
     */
    public void setDimmer_Val(int dimmer_Val) {
        Dimmer_Val = dimmer_Val;
    }

    public int getDimmer_Val() {
        return Dimmer_Val;
    }

    public int getCurtainStatus() {
        return curtainStatus;
    }

    public void setCurtainStatus(int curtainStatus) {
        this.curtainStatus = curtainStatus;
    }

    public int getCurtain_timeout() {
        return Curtain_timeout;
    }

    public void setCurtain_timeout(int curtain_timeout) {
        this.Curtain_timeout = curtain_timeout;
    }

    public int getRgbMode_Status() {
        return rgbMode_Status;
    }

    public void setRgbMode_Status(int rgbMode_Status) {
        this.rgbMode_Status = rgbMode_Status;
    }

    public String getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(String rgbColor) {
        this.rgbColor = rgbColor;
    }

    public void setFanSpeed(int fanSpeed) {
        FanSpeed = fanSpeed;
    }

    public int getFanSpeed() {
        return FanSpeed;
    }

    /**
     * Stores the list reference; getRGBControls() further down returns the same object.
     */
    public void setRGBControls(ArrayList<Control> RGBControls) {
        this.RGBControls = RGBControls;
    }

    public ArrayList<Control> getMultimediaControls() {
        return MultimediaControls;
    }

    public void setMultimediaControls(ArrayList<Control> multimediaControls) {
        MultimediaControls = multimediaControls;
    }

    public ArrayList<Control> getRGBControls() {
        return RGBControls;
    }

    public String getSTAMAC() {
        return STAMAC;
    }

    public void setSTAMAC(String STAMAC) {
        this.STAMAC = STAMAC;
    }

    public String getCHIPID() {
        return CHIPID;
    }

    public void setCHIPID(String CHIPID) {
        this.CHIPID = CHIPID;
    }

    public String getHpDeviceID() {
        return hpDeviceID;
    }

    public void setHpDeviceID(String hpDeviceID) {
        this.hpDeviceID = hpDeviceID;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public String getIruniqid() {
        return iruniqid;
    }

    public void setIruniqid(String iruniqid) {
        this.iruniqid = iruniqid;
    }

    public String getLoaduniqid() {
        return loaduniqid;
    }

    public void setLoaduniqid(String loaduniqid) {
        this.loaduniqid = loaduniqid;
    }

    /**
     * Null maps to "0", so an absent key and an explicit "0" read the same, and equals() never
     * calls equals on null.
     */
    public String getIsmultimedia() {
        return ismultimedia == null ? "0" : ismultimedia;
    }

    public void setIsmultimedia(String ismultimedia) {
        this.ismultimedia = ismultimedia;
    }



    /**
     * Returns the stored reference; the field has no initializer, so it starts null.
     */
    public ArrayList<DeviceCheckboxGeneralization> getDeviceCheckboxGeneralizations() {
        return deviceCheckboxGeneralizations;
    }

    public void setDeviceCheckboxGeneralizations(ArrayList<DeviceCheckboxGeneralization> deviceCheckboxGeneralizations) {
        this.deviceCheckboxGeneralizations = deviceCheckboxGeneralizations;
    }

    /**
     * These last-operated IDs and rgbLastColor come from the shared String declaration above and
     * start null.
     */
    public String getLastOperateCommandID() {
        return lastOperateCommandID;
    }

    public void setLastOperateCommandID(String lastOperateCommandID) {
        this.lastOperateCommandID = lastOperateCommandID;
    }

    public String getLastOperateLoadID() {
        return lastOperateLoadID;
    }

    public void setLastOperateLoadID(String lastOperateLoadID) {
        this.lastOperateLoadID = lastOperateLoadID;
    }

    public String getRgbLastColor() {
        return rgbLastColor;
    }

    public void setRgbLastColor(String rgbLastColor) {
        this.rgbLastColor = rgbLastColor;
    }

    /**
     * Returns the internal list, null when the JSON lacked "status".
     */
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

    public ArrayList<Icon> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<Icon> icons) {
        this.icons = icons;
    }

    /**
     * Returns the int declared below the accessors; it starts at 0 and has no JSON annotation.
     */
    public int getIfttt_selected_command() {
        return ifttt_selected_command;
    }

    public void setIfttt_selected_command(int ifttt_selected_command) {
        this.ifttt_selected_command = ifttt_selected_command;
    }

    private int ifttt_selected_command;


    /**
     * Only the multimedia flag is compared: two controls that both report "1" are equal even with
     * different deviceid values, and a null flag equals "0". List.contains() or indexOf() with a
     * Control therefore matches the first entry with the same flag.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        // Comparing getClass() rejects subclasses, so a subclass instance never equals a plain
        // Control.
        if (other != null && other.getClass() == getClass()) {
            Control item = (Control) other;
            result = (getIsmultimedia().equals(item.getIsmultimedia()));
        }
        return result;
    }
}
