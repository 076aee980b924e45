/*
 * Holds one device record as public string fields that PmsDetailAdapter reads directly; alarmJson
 * keeps raw JSON text that the adapter parses on each bind and again for each popup.
 */
package bsnl.bsnl_teevra.utils;

public class PmsDetailModel {

    public String timestamp;
    public String description;
    public String location;
    public String ip;
    public String vlan;
    public String snmp;
    public String status;
    public String uplink;
    public String bbm;
    public String bbmmobile;
    public String nasip;
    public String alarmJson; // JSON as string
    public String trafficJson; // JSON as string

}
