package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One device found by a network scan. It mixes values parsed from the device's JSON with state the
 * app sets while adding devices. Identity is the pair STAMAC and CHIPID, as used by equals and
 * hashCode; every other field may differ between two equal entries.
 */
public class NetworkScan_device_status_Entity implements Comparable<NetworkScan_device_status_Entity> {

    /**
     * Each key string must match the JSON exactly, including case. Apart from RSSI, all values are
     * Strings, so port numbers and QoS levels stay text until a caller converts them.
     */
    @SerializedName("APMAC")
    @Expose
    private String aPMAC;
    @SerializedName("APPASS")
    @Expose
    private String aPPASS;
    @SerializedName("APSSID")
    @Expose
    private String aPSSID;
    @SerializedName("APT")
    @Expose
    private String aPT;
    @SerializedName("BROKER")
    @Expose
    private String bROKER;
    @SerializedName("BROKERPORT")
    @Expose
    private String bROKERPORT;
    @SerializedName("CHIPID")
    @Expose
    private String cHIPID;
    @SerializedName("FIRMWARE")
    @Expose
    private String fIRMWARE;
    @SerializedName("HOSTNAME")
    @Expose
    private String hOSTNAME;
    @SerializedName("IP")
    @Expose
    private String iP;
    @SerializedName("MQCC")
    @Expose
    private String mQCC;
    @SerializedName("MQINT")
    @Expose
    private String mQINT;
    @SerializedName("MQP")
    @Expose
    private String mQP;
    @SerializedName("MQU")
    @Expose
    private String mQU;
    @SerializedName("PINT")
    @Expose
    private String pINT;
    @SerializedName("PORT")
    @Expose
    private String pORT;
    @SerializedName("PUBQOS")
    @Expose
    private String pUBQOS;
    @SerializedName("PUBTOPIC")
    @Expose
    private String pUBTOPIC;
    @SerializedName("RMAC")
    @Expose
    private String rMAC;
    @SerializedName("RST")
    @Expose
    private String rST;
    @SerializedName("SOFTAPSTATIONNUM")
    @Expose
    private String sOFTAPSTATIONNUM;
    @SerializedName("STAMAC")
    @Expose
    private String sTAMAC;
    @SerializedName("STAPASS")
    @Expose
    private String sTAPASS;
    @SerializedName("STASSID")
    @Expose
    private String sTASSID;
    @SerializedName("SUBQOS")
    @Expose
    private String sUBQOS;
    @SerializedName("SUBTOPIC")
    @Expose
    private String sUBTOPIC;
    @SerializedName("devicename")
    @Expose
    private String devicename;
    @SerializedName("devicelocation")
    @Expose
    private String devicelocation;
    @SerializedName("devicedesc")
    @Expose
    private String devicedesc;
    /**
     * This is the only numeric JSON field. A missing RSSI key leaves it at 0. A value Gson cannot
     * read as an int makes it throw JsonSyntaxException, and then no entry is produced for that
     * object.
     */
    @SerializedName("RSSI")
    @Expose
    private int rSSI;
    @SerializedName("VFT")
    @Expose
    private String VFT;

    /**
     * The JSON key is lowercase "swversion" while the field is SWVERSION; the key string is what
     * has to match the incoming data.
     */
    @SerializedName("swversion")
    @Expose
    private String SWVERSION;
    /**
     * This field has no annotations. Under excludeFieldsWithoutExposeAnnotation() it is neither
     * read nor written; otherwise Gson uses "firmware_details" as its key.
     */
    private Firmware_Details firmware_details;

    public boolean isAlreadyAdded = false;
    public boolean isDatamismatch = false;
    public boolean isAddFailed =false;
    public String AddfailedMsg;
    /**
     * 0 stands for no status stored yet. The three status fields hold whatever codes callers
     * assign.
     */
    public int httpStatus=0;
    public int swvStatus=0;
    public int rssiHttpStatus=0;
    public boolean isSelected=false;
    /**
     * @return the aPMAC
     */
    public String getAPMAC() {
        return aPMAC;
    }

    /**
     * @param aPMAC the aPMAC to set
     */
    public void setAPMAC(String aPMAC) {
        this.aPMAC = aPMAC;
    }

    /**
     * @return the aPPASS
     */
    public String getAPPASS() {
        return aPPASS;
    }

    /**
     * @param aPPASS the aPPASS to set
     */
    public void setAPPASS(String aPPASS) {
        this.aPPASS = aPPASS;
    }

    /**
     * @return the aPSSID
     */
    public String getAPSSID() {
        return aPSSID;
    }

    /**
     * @param aPSSID the aPSSID to set
     */
    public void setAPSSID(String aPSSID) {
        this.aPSSID = aPSSID;
    }

    /**
     * @return the aPT
     */
    public String getAPT() {
        return aPT;
    }

    /**
     * @param aPT the aPT to set
     */
    public void setAPT(String aPT) {
        this.aPT = aPT;
    }

    /**
     * @return the bROKER
     */
    public String getBROKER() {
        return bROKER;
    }

    /**
     * @param bROKER the bROKER to set
     */
    public void setBROKER(String bROKER) {
        this.bROKER = bROKER;
    }

    /**
     * @return the bROKERPORT
     */
    public String getBROKERPORT() {
        return bROKERPORT;
    }

    /**
     * @param bROKERPORT the bROKERPORT to set
     */
    public void setBROKERPORT(String bROKERPORT) {
        this.bROKERPORT = bROKERPORT;
    }

    /**
     * @return the cHIPID
     */
    public String getCHIPID() {
        return cHIPID;
    }

    /**
     * @param cHIPID the cHIPID to set
     */
    public void setCHIPID(String cHIPID) {
        this.cHIPID = cHIPID;
    }

    /**
     * @return the fIRMWARE
     */
    public String getFIRMWARE() {
        return fIRMWARE;
    }

    /**
     * @param fIRMWARE the fIRMWARE to set
     */
    public void setFIRMWARE(String fIRMWARE) {
        this.fIRMWARE = fIRMWARE;
    }

    /**
     * @return the hOSTNAME
     */
    public String getHOSTNAME() {
        return hOSTNAME;
    }

    /**
     * @param hOSTNAME the hOSTNAME to set
     */
    public void setHOSTNAME(String hOSTNAME) {
        this.hOSTNAME = hOSTNAME;
    }

    /**
     * @return the iP
     */
    public String getIP() {
        return iP;
    }

    /**
     * @param iP the iP to set
     */
    public void setIP(String iP) {
        this.iP = iP;
    }

    /**
     * @return the mQCC
     */
    public String getMQCC() {
        return mQCC;
    }

    /**
     * @param mQCC the mQCC to set
     */
    public void setMQCC(String mQCC) {
        this.mQCC = mQCC;
    }

    /**
     * @return the mQINT
     */
    public String getMQINT() {
        return mQINT;
    }

    /**
     * @param mQINT the mQINT to set
     */
    public void setMQINT(String mQINT) {
        this.mQINT = mQINT;
    }

    /**
     * @return the mQP
     */
    public String getMQP() {
        return mQP;
    }

    /**
     * @param mQP the mQP to set
     */
    public void setMQP(String mQP) {
        this.mQP = mQP;
    }

    /**
     * @return the mQU
     */
    public String getMQU() {
        return mQU;
    }

    /**
     * @param mQU the mQU to set
     */
    public void setMQU(String mQU) {
        this.mQU = mQU;
    }

    /**
     * @return the pINT
     */
    public String getPINT() {
        return pINT;
    }

    /**
     * @param pINT the pINT to set
     */
    public void setPINT(String pINT) {
        this.pINT = pINT;
    }

    /**
     * @return the pORT
     */
    public String getPORT() {
        return pORT;
    }

    /**
     * @param pORT the pORT to set
     */
    public void setPORT(String pORT) {
        this.pORT = pORT;
    }

    /**
     * @return the pUBQOS
     */
    public String getPUBQOS() {
        return pUBQOS;
    }

    /**
     * @param pUBQOS the pUBQOS to set
     */
    public void setPUBQOS(String pUBQOS) {
        this.pUBQOS = pUBQOS;
    }

    /**
     * @return the pUBTOPIC
     */
    public String getPUBTOPIC() {
        return pUBTOPIC;
    }

    /**
     * @param pUBTOPIC the pUBTOPIC to set
     */
    public void setPUBTOPIC(String pUBTOPIC) {
        this.pUBTOPIC = pUBTOPIC;
    }

    /**
     * @return the rMAC
     */
    public String getRMAC() {
        return rMAC;
    }

    /**
     * @param rMAC the rMAC to set
     */
    public void setRMAC(String rMAC) {
        this.rMAC = rMAC;
    }

    /**
     * @return the rST
     */
    public String getRST() {
        return rST;
    }

    /**
     * @param rST the rST to set
     */
    public void setRST(String rST) {
        this.rST = rST;
    }

    /**
     * @return the sOFTAPSTATIONNUM
     */
    public String getSOFTAPSTATIONNUM() {
        return sOFTAPSTATIONNUM;
    }

    /**
     * @param sOFTAPSTATIONNUM the sOFTAPSTATIONNUM to set
     */
    public void setSOFTAPSTATIONNUM(String sOFTAPSTATIONNUM) {
        this.sOFTAPSTATIONNUM = sOFTAPSTATIONNUM;
    }

    /**
     * @return the sTAMAC
     */
    public String getSTAMAC() {
        return sTAMAC;
    }

    /**
     * @param sTAMAC the sTAMAC to set
     */
    public void setSTAMAC(String sTAMAC) {
        this.sTAMAC = sTAMAC;
    }

    /**
     * @return the sTAPASS
     */
    public String getSTAPASS() {
        return sTAPASS;
    }

    /**
     * @param sTAPASS the sTAPASS to set
     */
    public void setSTAPASS(String sTAPASS) {
        this.sTAPASS = sTAPASS;
    }

    /**
     * @return the sTASSID
     */
    public String getSTASSID() {
        return sTASSID;
    }

    /**
     * @param sTASSID the sTASSID to set
     */
    public void setSTASSID(String sTASSID) {
        this.sTASSID = sTASSID;
    }

    /**
     * @return the sUBQOS
     */
    public String getSUBQOS() {
        return sUBQOS;
    }

    /**
     * @param sUBQOS the sUBQOS to set
     */
    public void setSUBQOS(String sUBQOS) {
        this.sUBQOS = sUBQOS;
    }

    /**
     * @return the sUBTOPIC
     */
    public String getSUBTOPIC() {
        return sUBTOPIC;
    }

    /**
     * @param sUBTOPIC the sUBTOPIC to set
     */
    public void setSUBTOPIC(String sUBTOPIC) {
        this.sUBTOPIC = sUBTOPIC;
    }

    /**
     * @return the devicename
     */
    public String getDevicename() {
        return devicename;
    }

    /**
     * @param devicename the devicename to set
     */
    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    /**
     * @return the devicelocation
     */
    public String getDevicelocation() {
        return devicelocation;
    }

    /**
     * @param devicelocation the devicelocation to set
     */
    public void setDevicelocation(String devicelocation) {
        this.devicelocation = devicelocation;
    }

    /**
     * @return the devicedesc
     */
    public String getDevicedesc() {
        return devicedesc;
    }

    /**
     * @param devicedesc the devicedesc to set
     */
    public void setDevicedesc(String devicedesc) {
        this.devicedesc = devicedesc;
    }

    /**
     * @return the isAlreadyAdded
     */
    public boolean isAlreadyAdded() {
        return isAlreadyAdded;
    }

    /**
     * @param isAlreadyAdded the isAlreadyAdded to set
     */
    public void setAlreadyAdded(boolean isAlreadyAdded) {
        this.isAlreadyAdded = isAlreadyAdded;
    }

    /**
     * @return the isDatamismatch
     */
    public boolean isDatamismatch() {
        return isDatamismatch;
    }

    /**
     * @param isDatamismatch the isDatamismatch to set
     */
    public void setDatamismatch(boolean isDatamismatch) {
        this.isDatamismatch = isDatamismatch;
    }



    /**
     * @return the isAddFailed
     */
    public boolean isAddFailed() {
        return isAddFailed;
    }

    /**
     * @param isAddFailed the isAddFailed to set
     */
    public void setAddFailed(boolean isAddFailed) {
        this.isAddFailed = isAddFailed;
    }



    /**
     * @return the AddfailedMsg
     */
    public String getAddfailedMsg() {
        return AddfailedMsg;
    }

    /**
     * @param AddfailedMsg the AddfailedMsg to set
     */
    public void setAddfailedMsg(String AddfailedMsg) {
        this.AddfailedMsg = AddfailedMsg;
    }


    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * @param httpStatus the httpStatus to set
     */
    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }
    /**
     * @return the rssi httpStatus
     */
    public int getRssiHttpStatus() {
        return rssiHttpStatus;
    }

    /**
     * @param rssiHttpStatus the rssiHttpStatus to set
     */
    public void setRssiHttpStatus(int rssiHttpStatus) {
        this.rssiHttpStatus = rssiHttpStatus;
    }



    public String getVFT() {
        return VFT;
    }

    /**
     * @param VFT the VFT to set
     */
    public void setVFT(String VFT) {
        this.VFT = VFT;
    }



    /**
     * @return the swv httpStatus
     */
    public int getSwvStatus() {
        return swvStatus;
    }

    /**
     * @param swvStatus the swvStatus to set
     */
    public void setSwvStatus(int swvStatus) {
        this.swvStatus = swvStatus;
    }

    /**
     * @return the isSelected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @param isSelected the isSelected to set
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * @return the rSSI
     */
    public int getRssi() {
        return rSSI;
    }

    /**
     * @param rSSI the rSSI to set
     */
    public void setRssi(int rSSI) {
        this.rSSI = rSSI;
    }


    /**
     * @return the SWVERSION
     */
    public String getSWVERSION() {
        return SWVERSION;
    }

    /**
     * @param SWV the SWV to set
     */
    public void setSWVERSION(String SWV) {
        this.SWVERSION = SWV;
    }

    /**
     * @return the Firmware_Details
     */
    public Firmware_Details getFirmware_details(){
        return  firmware_details;
    }

    /**
     * @param firmware_details the firmware_details to set
     */
    public void setFirmware_details(Firmware_Details firmware_details){
        this.firmware_details=firmware_details;
    }
    /**
     * Orders by STAMAC alone, using Java string order, which is case-sensitive and compares
     * character by character. CHIPID plays no part, so two entries with the same STAMAC compare as
     * 0 even when equals returns false. Both this and m must have a non-null STAMAC, or a
     * NullPointerException is thrown.
     */
    @Override
    public int compareTo(NetworkScan_device_status_Entity m) {

       // COMPARE ACCORDING TO STA MAC ADRESS
        return this.sTAMAC.compareTo(m.sTAMAC);

    }
    /**
     * Two entries are equal when both STAMAC and CHIPID match; Objects.equals treats two nulls as
     * a match. RSSI, names and all scan flags are ignored.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        // This is an exact class check. A subclass instance, or a ServerDeviceDetailsEntity with
        // the same STAMAC and CHIPID, is never equal to this object.
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        final NetworkScan_device_status_Entity other = (NetworkScan_device_status_Entity) obj;
        if(Objects.equals(this.getSTAMAC(), other.getSTAMAC())&&Objects.equals(this.getCHIPID(), other.getCHIPID())){
            return true;
        }

        return false;
    }

    /**
     * Hashes the same two fields that equals compares. If one of the two methods changes, the
     * other must change with it, or HashSet and HashMap lookups of scanned devices will fail to
     * find matches.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getSTAMAC(), getCHIPID());
    }
}
