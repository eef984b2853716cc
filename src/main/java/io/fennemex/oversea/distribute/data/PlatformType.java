package io.fennemex.oversea.distribute.data;

/**
 * A login or bind platform: its id (0 guest, 1 Facebook, 2 Google, 4 Google Play Games) and name.
 */
public class PlatformType {
    private final int id;
    private final String name;

    public PlatformType(int id, String name) {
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
