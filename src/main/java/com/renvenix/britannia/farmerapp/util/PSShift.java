package com.renvenix.britannia.farmerapp.util;

/**
 * Milk collection shifts. The ids are the ones the new API sends; old users use the initial of the
 * name ("M", "E"), which Frg_Main matches by prefix.
 */
public enum PSShift {
    Morning(1, "Morning"),
    Evening(2, "Evening");

    private final int id;
    private final String name;

    PSShift(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
