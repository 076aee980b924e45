/*
 * Holds one outage record whose values are set only by the constructor and read through getters.
 * OutageIncidenceAdapter displays the alarm times, status, reason and formatted outage.
 */
package bsnl.bsnl_teevra.utils;

public class OutageIncidenceDataItem {
    private String alarmRaisedAt;
    private String alarmClearedAt;
    private String alarmStatus;
    private String timestamp;
    private String rebootedAt;
    private String reason;




    /**
     * The numeric outage is kept next to its ready-made display string. The adapter shows only the
     * string, and the number is available through getAOutage.
     */
    private int aOutage;
    private String aOutageFormatted;

    /**
     * Arguments are taken by position: six strings, then the int outage, then its formatted text.
     * Swapping any two of the leading strings compiles but stores them in the wrong fields.
     */
    public OutageIncidenceDataItem(String alarmRaisedAt, String alarmClearedAt, String alarmStatus, String timestamp, String rebootedAt, String reason, int aOutage, String aOutageFormatted) {
        this.alarmRaisedAt = alarmRaisedAt;
        this.alarmClearedAt = alarmClearedAt;
        this.alarmStatus = alarmStatus;
        this.timestamp = timestamp;
        this.rebootedAt = rebootedAt;
        this.reason = reason;

        this.aOutage = aOutage;
        this.aOutageFormatted = aOutageFormatted;
    }

    public String getAlarmRaisedAt() {
        return alarmRaisedAt;
    }

    public String getAlarmClearedAt() {
        return alarmClearedAt;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getRebootedAt() {
        return rebootedAt;
    }

    public String getReason() {
        return reason;
    }

    public int getAOutage() {
        return aOutage;
    }

    public String getAOutageFormatted() {
        return aOutageFormatted;
    }
}
