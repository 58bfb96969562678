/*
 * Holds one device record that Gson reads from JSON. Each private String field is filled from the
 * key in its @SerializedName, and the getters and setters read and replace those values with no
 * checks or conversion, so numbers and flags stay as text. Identity and order rest on only two
 * fields: equals and hashCode use STAMAC together with CHIPID, while compareTo sorts by STAMAC
 * alone.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Implements Comparable so lists of these records can be sorted with Collections.sort or kept in
 * sorted collections; compareTo explains how that ordering relates to equals.
 */
public class ServerDeviceDetailsMatchingEntity implements Comparable<ServerDeviceDetailsMatchingEntity>
{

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
    /**
     * Here the JSON key is lowercase while the field is uppercase. Gson goes by the annotation, so
     * the JSON must say swversion, and a key spelled SWVERSION is ignored.
     */
    @SerializedName("swversion")
    @Expose
    private String SWVERSION;

    /**
     * Like every other field here, a field whose key is missing from the JSON stays null after
     * parsing.
     */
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
     * The accessors store and return the raw String with no trimming or validation, so a null from
     * parsing reaches callers unchanged.
     */
    public String getAPMAC() {
        return aPMAC;
    }

    public void setAPMAC(String aPMAC) {
        this.aPMAC = aPMAC;
    }

    public String getAPPASS() {
        return aPPASS;
    }

    public void setAPPASS(String aPPASS) {
        this.aPPASS = aPPASS;
    }

    public String getAPSSID() {
        return aPSSID;
    }

    public void setAPSSID(String aPSSID) {
        this.aPSSID = aPSSID;
    }

    public String getAPT() {
        return aPT;
    }

    public void setAPT(String aPT) {
        this.aPT = aPT;
    }

    public String getBROKER() {
        return bROKER;
    }

    public void setBROKER(String bROKER) {
        this.bROKER = bROKER;
    }

    public String getBROKERPORT() {
        return bROKERPORT;
    }

    public void setBROKERPORT(String bROKERPORT) {
        this.bROKERPORT = bROKERPORT;
    }

    public String getCHIPID() {
        return cHIPID;
    }

    public void setCHIPID(String cHIPID) {
        this.cHIPID = cHIPID;
    }

    public String getFIRMWARE() {
        return fIRMWARE;
    }

    public void setFIRMWARE(String fIRMWARE) {
        this.fIRMWARE = fIRMWARE;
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

    public String getMQCC() {
        return mQCC;
    }

    public void setMQCC(String mQCC) {
        this.mQCC = mQCC;
    }

    public String getMQINT() {
        return mQINT;
    }

    public void setMQINT(String mQINT) {
        this.mQINT = mQINT;
    }

    public String getMQP() {
        return mQP;
    }

    public void setMQP(String mQP) {
        this.mQP = mQP;
    }

    public String getMQU() {
        return mQU;
    }

    public void setMQU(String mQU) {
        this.mQU = mQU;
    }

    public String getPINT() {
        return pINT;
    }

    public void setPINT(String pINT) {
        this.pINT = pINT;
    }

    public String getPORT() {
        return pORT;
    }

    public void setPORT(String pORT) {
        this.pORT = pORT;
    }

    public String getPUBQOS() {
        return pUBQOS;
    }

    public void setPUBQOS(String pUBQOS) {
        this.pUBQOS = pUBQOS;
    }

    public String getPUBTOPIC() {
        return pUBTOPIC;
    }

    public void setPUBTOPIC(String pUBTOPIC) {
        this.pUBTOPIC = pUBTOPIC;
    }

    public String getRMAC() {
        return rMAC;
    }

    public void setRMAC(String rMAC) {
        this.rMAC = rMAC;
    }

    public String getRST() {
        return rST;
    }

    public void setRST(String rST) {
        this.rST = rST;
    }

    public String getSOFTAPSTATIONNUM() {
        return sOFTAPSTATIONNUM;
    }

    public void setSOFTAPSTATIONNUM(String sOFTAPSTATIONNUM) {
        this.sOFTAPSTATIONNUM = sOFTAPSTATIONNUM;
    }

    public String getSTAMAC() {
        return sTAMAC;
    }

    public void setSTAMAC(String sTAMAC) {
        this.sTAMAC = sTAMAC;
    }

    public String getSTAPASS() {
        return sTAPASS;
    }

    public void setSTAPASS(String sTAPASS) {
        this.sTAPASS = sTAPASS;
    }

    public String getSTASSID() {
        return sTASSID;
    }

    public void setSTASSID(String sTASSID) {
        this.sTASSID = sTASSID;
    }

    public String getSUBQOS() {
        return sUBQOS;
    }

    public void setSUBQOS(String sUBQOS) {
        this.sUBQOS = sUBQOS;
    }

    public String getSUBTOPIC() {
        return sUBTOPIC;
    }

    public void setSUBTOPIC(String sUBTOPIC) {
        this.sUBTOPIC = sUBTOPIC;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getDevicelocation() {
        return devicelocation;
    }

    public void setDevicelocation(String devicelocation) {
        this.devicelocation = devicelocation;
    }

    public String getDevicedesc() {
        return devicedesc;
    }

    public void setDevicedesc(String devicedesc) {
        this.devicedesc = devicedesc;
    }

    public String getSWVERSION() {
        return SWVERSION;
    }

    public void setSWVERSION(String SWVERSION) {
        this.SWVERSION = SWVERSION;
    }

    /**
     * Orders records with String.compareTo on STAMAC, which compares UTF-16 code units and is
     * case-sensitive, so "aa" sorts after "BB". A null STAMAC on either side throws
     * NullPointerException, so every record needs STAMAC set before sorting. CHIPID is not used
     * here: records with STAMAC "A" and CHIPIDs "1" and "2" compare as 0, yet equals returns
     * false, and a TreeSet keeps only one of them.
     */
    @Override
    public int compareTo(ServerDeviceDetailsMatchingEntity o)
    {
        return this.sTAMAC.compareTo(o.sTAMAC) ;
    }

    /**
     * The exact class check, rather than instanceof, means an instance of a subclass never equals
     * an instance of this class, even when the keys match.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        if (object != null && object.getClass() == this.getClass())
        {
            ServerDeviceDetailsMatchingEntity scannedObject = (ServerDeviceDetailsMatchingEntity) object;

            // Objects.equals treats two nulls as equal, so two records that both lack STAMAC and
            // CHIPID count as equal. Every other field, such as IP or HOSTNAME, is ignored.
            if (Objects.equals(this.getSTAMAC(), scannedObject.getSTAMAC()) && Objects.equals(this.getCHIPID(), scannedObject.getCHIPID()))
            {
                sameSame = true;
            }
        }
        return sameSame;
    }

    /**
     * Hashes the same two fields that equals compares, so equal records share a hash. Changing
     * STAMAC or CHIPID through a setter after the record is put into a HashSet leaves it filed
     * under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getSTAMAC(), getCHIPID());
    }
}
