/*
 * A plain holder of public string fields describing one PMS device row, filled and read directly
 * by its users.
 */
package bsnl.bsnl_teevra.utils;

public class PmsSettingModel {
    public String description;
    public String location;
    public String ip;
    public String vlan;
    public String make;
    public String status;
    public String uplink;
    public String nasip;
    public String bbm;
    public String bbmmobile;
    public String snmp;
    public String pms;
}
