package com.rentalix.mightyhomepro.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class IFTTT_Schedule_timer_entity {

    @SerializedName("dayid")
    @Expose
    private String dayid;

    @SerializedName("dayname")
    @Expose
    private String dayname;

    @SerializedName("time")
    @Expose
    private String time;

    public String getDayid() {
        return dayid;
    }

    public void setDayid(String dayid) {
        this.dayid = dayid;
    }

    public String getDayname() {
        return dayname;
    }

    public void setDayname(String dayname) {
        this.dayname = dayname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** Two entries are the same when they fire on the same day at the same time. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IFTTT_Schedule_timer_entity)) {
            return false;
        }
        IFTTT_Schedule_timer_entity other = (IFTTT_Schedule_timer_entity) o;
        return Objects.equals(dayid, other.dayid) && Objects.equals(time, other.time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dayid, time);
    }
}
