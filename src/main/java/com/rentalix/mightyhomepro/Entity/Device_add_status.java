/*
 * Maps a device-add reply from JSON through Gson and gives it value identity: two replies count as
 * the same device when their MAC and CHIPID match, whatever their msg or status.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Device_add_status {


    @SerializedName("MAC")
    @Expose
    private String mAC;
    @SerializedName("CHIPID")
    @Expose
    private String cHIPID;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("status")
    @Expose
    private Integer status;

    public String getMAC() {
        return mAC;
    }

    public void setMAC(String mAC) {
        this.mAC = mAC;
    }

    public String getCHIPID() {
        return cHIPID;
    }

    public void setCHIPID(String cHIPID) {
        this.cHIPID = cHIPID;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass test, unlike instanceof, keeps a subclass instance from ever equalling this
        // class, and Objects.equals lets two null MACs or two null CHIPIDs match.
        if (obj != null && obj.getClass() == this.getClass()) {
            Device_add_status other = (Device_add_status) obj;

            return Objects.equals(getMAC(), other.getMAC()) && Objects.equals(getCHIPID(), other.getCHIPID());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal replies fall into the same
        // HashSet or HashMap bucket.
        return Objects.hash(getMAC(), getCHIPID());
    }
}
