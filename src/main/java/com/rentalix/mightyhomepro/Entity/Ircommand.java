/*
 * Represents one IR command as Gson parses it: an id and type, on and off icons, the command
 * payload, a response value and two frequency values. Every field, even ishex, is a String, so
 * flag-like values arrive as text. Any numeric or boolean reading of them is left to the code that
 * uses this object. Missing JSON keys leave fields null.
 */
package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ircommand {

    @SerializedName("commandid")
    @Expose
    private String commandid;

    @SerializedName("commandtype")
    @Expose
    private String commandtype;

    @SerializedName("remoteonicon")
    @Expose
    private String remoteonicon;

    @SerializedName("remoteofficon")
    @Expose
    private String remoteofficon;

    /**
     * The payload is stored exactly as received, with no decoding or conversion in this class.
     */
    @SerializedName("command")
    @Expose
    private String command;

    @SerializedName("response")
    @Expose
    private String response;

    @SerializedName("ishex")
    @Expose
    private String ishex;

    /**
     * frequencydata and frequency are separate string fields. They are only carried here, never
     * combined or parsed.
     */
    @SerializedName("frequencydata")
    @Expose
    private String frequencydata;

    @SerializedName("frequency")
    @Expose
    private String frequency;

    public String getCommandid() {
        return commandid;
    }

    public void setCommandid(String commandid) {
        this.commandid = commandid;
    }

    public String getCommandtype() {
        return commandtype;
    }

    public void setCommandtype(String commandtype) {
        this.commandtype = commandtype;
    }

    public String getRemoteonicon() {
        return remoteonicon;
    }

    public void setRemoteonicon(String remoteonicon) {
        this.remoteonicon = remoteonicon;
    }

    public String getRemoteofficon() {
        return remoteofficon;
    }

    public void setRemoteofficon(String remoteofficon) {
        this.remoteofficon = remoteofficon;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getIshex() {
        return ishex;
    }

    public void setIshex(String ishex) {
        this.ishex = ishex;
    }

    public String getFrequencydata() {
        return frequencydata;
    }

    public void setFrequencydata(String frequencydata) {
        this.frequencydata = frequencydata;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

}
