/*
 * Represents a room tile for an asymmetric grid: Gson-mapped room fields and the room's
 * Devicedetail list, plus grid span, position and a selection flag. The only constructor takes an
 * Android Parcel, and writeToParcel is its mirror, so an instance can be passed through a Parcel
 * and rebuilt. The device list crosses the parcel as one JSON string made by Gson rather than
 * field by field.
 */
package com.rentalix.mightyhomepro.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class HP_Roomdetail implements AsymmetricItem {

    /**
     * This flag is not written to the parcel, so a room rebuilt from a Parcel always comes back
     * unselected.
     */
    private boolean isRoomSelected = false;
    /**
     * The grid library reads the spans through getColumnSpan and getRowSpan. Spans and position
     * have no JSON keys, so they stay 0 until the setters or a parcel fill them.
     */
    private int columnSpan;
    private int rowSpan;
    private int position;
    @SerializedName("hproomid")
    @Expose
    private String hproomid;
    @SerializedName("roomname")
    @Expose
    private String roomname;
    @SerializedName("roomtype")
    @Expose
    private String roomtype;
    @SerializedName("bgcolor")
    @Expose
    private String bgcolor;
    @SerializedName("roomicon")
    @Expose
    private String roomicon;
    @SerializedName("devicedetail")
    @Expose
    private ArrayList<Devicedetail> devicedetail = new ArrayList<Devicedetail>();

    public HP_Roomdetail(Parcel in) {
        readFromParcel(in);
    }

    public String getHproomid() {
        return hproomid;
    }

    public void setHproomid(String hproomid) {
        this.hproomid = hproomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getRoomicon() {
        return roomicon;
    }

    public void setRoomicon(String roomicon) {
        this.roomicon = roomicon;
    }

    public ArrayList<Devicedetail> getDevicedetail() {
        return devicedetail;
    }

    public void setDevicedetail(ArrayList<Devicedetail> devicedetail) {
        this.devicedetail = devicedetail;
    }

    public boolean isRoomSelected() {
        return isRoomSelected;
    }

    public void setRoomSelected(boolean roomSelected) {
        isRoomSelected = roomSelected;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    /**
     * Reads must follow exactly the order that writeToParcel writes: three ints, five strings,
     * then the device JSON. Adding a field to one method without the same position in the other
     * shifts every later read.
     */
    private void readFromParcel(Parcel in) {
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        position = in.readInt();
        hproomid = in.readString();
        roomname = in.readString();
        roomtype = in.readString();
        bgcolor = in.readString();
        roomicon = in.readString();
        // The TypeToken tells Gson the element type of the list. A list written as null comes back
        // as null, not as an empty list.
        devicedetail = new Gson().fromJson(in.readString(), new TypeToken<ArrayList<Devicedetail>>() {
        }.getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(position);
        dest.writeString(hproomid);
        dest.writeString(roomname);
        dest.writeString(roomtype);
        dest.writeString(bgcolor);
        dest.writeString(roomicon);
        // A plain new Gson() writes every non-transient field of each Devicedetail, including the
        // unannotated connection and room fields, so those survive the round trip.
        dest.writeString(new Gson().toJson(devicedetail));

    }

    /**
     * Android needs this static CREATOR to rebuild the object. newArray returns an array of nulls
     * of the given size.
     */
    public static final Parcelable.Creator<HP_Roomdetail> CREATOR = new Parcelable.Creator<HP_Roomdetail>() {
        @Override
        public HP_Roomdetail createFromParcel(Parcel in) {
            return new HP_Roomdetail(in);
        }

        @Override
        public HP_Roomdetail[] newArray(int size) {
            return new HP_Roomdetail[size];
        }
    };

}
