package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Firmware_Details {

    @SerializedName("file")
    @Expose
    private String file;

    @SerializedName("version")
    @Expose
    private String version;

    @SerializedName("oldversion")
    @Expose
    private ArrayList<String> oldversion;

    public String getFile() {
        return file;
    }

    public String getVersion() {
        return version;
    }

    public ArrayList<String> getOldversion() {
        return oldversion;
    }
}
