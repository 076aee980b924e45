/*
 * Immutable summary for one named category: the online, offline and total counts shown and
 * coloured by NetworkGlanceAdapter. Total is stored as given, not computed.
 */
package bsnl.bsnl_teevra.utils;

public class NetworkGlanceModel {
    private String name;
    private int online;
    private int offline;
    private int total;

    public NetworkGlanceModel(String name, int online, int offline, int total) {
        this.name = name;
        this.online = online;
        this.offline = offline;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public int getOnline() {
        return online;
    }

    public int getOffline() {
        return offline;
    }

    public int getTotal() {
        return total;
    }
}
