/*
 * A mutable record for one incidence row. RebootIncidenceAdapter reads its public fields directly,
 * both for display and for filtering.
 */
package bsnl.bsnl_teevra.utils;

public class RebootIncidenceModel {
    public String circle;
    public String ba;
    public String oa;
    public String description;
    public String location;
    public String ip;
    public String vlan;
    public String bbm;
    public String rebooted_at;
    public String alarmRaisedAt;
    public String alarmClearedAt;
    public String alarmStatus;
}
