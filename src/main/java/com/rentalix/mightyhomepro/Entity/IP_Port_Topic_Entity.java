/*
 * Pairs a device's network endpoint (IP and port) and its publish and subscribe topics with the
 * station MAC and chip ID that identify it. Identity rests only on those two identifiers, so an
 * entry whose IP, port or topics changed still matches the earlier entry in lists and hash sets.
 */
package com.rentalix.mightyhomepro.Entity;

import java.util.Objects;

public class IP_Port_Topic_Entity {

    private String hpDeviceID = "", IP = "";
    private int PORT = 0;
    private String pubTopic,subTopic;
    private String staMAC,chipID;

    /**
     * This is the only constructor, and it assigns all seven fields, so the "" and 0 field
     * initialisers never survive construction. Note that the argument order puts STAMAC and CHIPID
     * between the port and the topics.
     */
    public IP_Port_Topic_Entity(String hpDeviceID, String IP, int PORT, String STAMAC, String CHIPID, String pubTopic, String subTopic) {
        this.hpDeviceID = hpDeviceID;
        this.IP = IP;
        this.PORT = PORT;
        this.staMAC = STAMAC;
        this.chipID = CHIPID;
        this.pubTopic = pubTopic;
        this.subTopic = subTopic;
    }

    public String getHpDeviceID() {
        return hpDeviceID;
    }

    public void setHpDeviceID(String hpDeviceID) {
        this.hpDeviceID = hpDeviceID;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPORT() {
        return PORT;
    }

    public void setPORT(int PORT) {
        this.PORT = PORT;
    }

    public String getPubTopic() {
        return pubTopic;
    }

    public void setPubTopic(String pubTopic) {
        this.pubTopic = pubTopic;
    }

    public String getSubTopic() {
        return subTopic;
    }

    public void setSubTopic(String subTopic) {
        this.subTopic = subTopic;
    }

    public String getStaMAC() {
        return staMAC;
    }

    public void setStaMAC(String staMAC) {
        this.staMAC = staMAC;
    }

    public String getChipID() {
        return chipID;
    }

    public void setChipID(String chipID) {
        this.chipID = chipID;
    }

    // Two entries are the same device when both station MAC and chip ID match
    @Override
    public boolean equals(Object obj) {
        IP_Port_Topic_Entity other = (IP_Port_Topic_Entity) obj;
        return this.staMAC.equals(other.getStaMAC()) && this.chipID.equals(other.getChipID());
    }

    @Override
    public int hashCode() {
        // Objects.hash covers the same two fields equals compares, so equal entries share a hash
        // bucket, and it accepts null values.
        return Objects.hash(staMAC, chipID);
    }
}
