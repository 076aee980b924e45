/*
 * Holds one inventory record as fifteen values, set once by the constructor and read back through
 * one getter per field, with no setters. The inventory adapters read it to fill table cells. The
 * two inner VLAN bounds are the only int fields; every other field is a String that the
 * constructor accepts even when null.
 */
package bsnl.bsnl_teevra.utils;

public class ManageInventoryModel {
    private String circle;
    private String ssa;
    private String elementname;
    private String description;
    private String exgcode;
    private String location;
    private String ip;
    private String vlan;
    private String element;
    private String make;
    /**
     * Kept as ints, so the adapter converts them with String.valueOf before display.
     */
    private int startInnerVlan;
    private int lastInnerVlan;
    private String bngIp;
    private String nasIp;
    private String hostname;

    /**
     * Parameter order differs from field order: elementname comes first, ahead of circle and ssa.
     * Callers must follow this signature rather than the field list. The String parameters sit
     * next to each other, so swapping two of them still compiles.
     */
    public ManageInventoryModel(String elementname, String circle, String ssa, String description, String exgcode, String location, String ip, String vlan, String element, String make, int startInnerVlan, int lastInnerVlan, String bngIp, String nasIp, String hostname) {
        this.circle = circle;
        this.ssa = ssa;
        this.elementname = elementname;
        this.description = description;
        this.exgcode = exgcode;
        this.location = location;
        this.ip = ip;
        this.vlan = vlan;
        this.element = element;
        this.make = make;
        this.startInnerVlan = startInnerVlan;
        this.lastInnerVlan = lastInnerVlan;
        this.bngIp = bngIp;
        this.nasIp = nasIp;
        this.hostname = hostname;
    }

    public String getCircle() {
        return circle;
    }

    public String getSsa() {
        return ssa;
    }

    public String getElementname() {
        return elementname;
    }

    public String getDescription() {
        return description;
    }

    public String getExgcode() {
        return exgcode;
    }

    public String getLocation() {
        return location;
    }

    public String getIp() {
        return ip;
    }

    public String getVlan() {
        return vlan;
    }

    public String getElement() {
        return element;
    }

    public String getMake() {
        return make;
    }

    public int getStartInnerVlan() {
        return startInnerVlan;
    }

    public int getLastInnerVlan() {
        return lastInnerVlan;
    }

    public String getBngIp() {
        return bngIp;
    }

    public String getNasIp() {
        return nasIp;
    }

    public String getHostname() {
        return hostname;
    }
}
