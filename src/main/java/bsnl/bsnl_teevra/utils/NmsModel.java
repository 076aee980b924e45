/*
 * Mutable record whose public fields both Nms adapters read directly, without getters.
 */
package bsnl.bsnl_teevra.utils;

public class NmsModel {
    public String element;
    public String firm;
    public String ip;
    public String vlan;
    public String status;      // ONLINE / OFFLINE
    public String location;

    public String make;
}
