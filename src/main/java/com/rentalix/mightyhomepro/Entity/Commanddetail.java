package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Commanddetail {

    @SerializedName("commandid")
    @Expose
    private String commandid;

    @SerializedName("commandtype")
    @Expose
    private String commandtype;

    @SerializedName("command")
    @Expose
    private String command;

    @SerializedName("response")
    @Expose
    private String response;

    @SerializedName("onicon")
    @Expose
    private String onicon;

    @SerializedName("officon")
    @Expose
    private String officon;

    public String getCommandid() {
        return commandid;
    }

    public String getCommandtype() {
        return commandtype;
    }

    public String getCommand() {
        return command;
    }

    public String getResponse() {
        return response;
    }

    public String getOnicon() {
        return onicon;
    }

    public String getOfficon() {
        return officon;
    }
}
