package com.renvenix.britannia.farmerapp.util;

/**
 * Animal types. The ids are the new API's ItemId values; old users use the initial ("B", "C",
 * "M"), which Frg_Main matches by prefix in this order, so ALL must not start with b, c or m.
 */
public enum PSAnimalType {
    ALL(0, "All"),
    BUFFALO(1, "Buffalo"),
    COW(2, "Cow"),
    MIX(3, "Mix");

    private final int id;
    private final String name;

    PSAnimalType(int id, String name) {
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
