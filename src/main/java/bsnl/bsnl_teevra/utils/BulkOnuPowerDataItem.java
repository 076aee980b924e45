/*
 * Immutable record of one subscriber's connection readings, set once in the constructor and read
 * through getters. Every reading, power and distance included, is a string, so it may carry markup
 * or units.
 */
package bsnl.bsnl_teevra.utils;

public class BulkOnuPowerDataItem {
    private String telephone;
    private String username;
    private String status;
    private String vlan;
    private String ontMac;
    private String port;
    private String txPower;
    private String rxPower;
    private String distance;
    /**
     * Supplied by the caller rather than derived from list position; the frozen column displays
     * this value, so numbering follows whatever order the caller assigned.
     */
    private int sr;



    /**
     * Nine strings in a row means swapped arguments still compile, so callers must keep this exact
     * parameter order.
     */
    public BulkOnuPowerDataItem(String telephone, String username, String status, String vlan, String ontMac, String port, String txPower, String rxPower, String distance, int sr) {
        this.telephone = telephone;
        this.username = username;
        this.status = status;
        this.vlan = vlan;
        this.ontMac = ontMac;
        this.port = port;
        this.txPower = txPower;
        this.rxPower = rxPower;
        this.distance = distance;
        this.sr = sr;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public String getVlan() {
        return vlan;
    }

    public String getOntMac() {
        return ontMac;
    }

    public String getPort() {
        return port;
    }

    public String getTxPower() {
        return txPower;
    }

    public String getRxPower() {
        return rxPower;
    }

    public String getDistance() {
        return distance;
    }

    public int getSr() {
        return sr;
    }
}
