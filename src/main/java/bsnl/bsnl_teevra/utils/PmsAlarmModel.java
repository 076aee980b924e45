/*
 * Plain holder for one alarm record; PmsAlarmAdapter reads its public fields directly for display
 * and text filtering.
 */
package bsnl.bsnl_teevra.utils;

public class PmsAlarmModel {
    public int ID;
    public String FMS_FIRM;
    public String FMS_USERNAME;
    public String SSA;
    public String CIRCLE;
    public String LOCATION;
    public String IP;
    public String INTERFACE;
    public String SENSOR;
    public String ALARM_RAISED_AT;
    public String ALARM_CLEARED_AT;
    public String ALARM_STATUS;
    public String ALARM_DESCRIPTION;
}
