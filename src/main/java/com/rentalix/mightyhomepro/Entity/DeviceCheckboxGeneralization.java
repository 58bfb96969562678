package com.rentalix.mightyhomepro.Entity;

public class DeviceCheckboxGeneralization {
    private String deviceTypeID;
    private String deviceName;
    private boolean isMultimedia;
    private boolean isSelected;

    public DeviceCheckboxGeneralization(String deviceTypeID, String deviceName, boolean isMultimedia) {
        this.deviceTypeID = deviceTypeID;
        this.deviceName = deviceName;
        this.isMultimedia = isMultimedia;
    }

    public String getDeviceTypeID() {
        return deviceTypeID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isMultimedia() {
        return isMultimedia;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
