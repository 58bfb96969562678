package com.rentalix.mightyhomepro.Entity;

public class WeekDays_entity {
    private String id;
    private String name;

    public WeekDays_entity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
