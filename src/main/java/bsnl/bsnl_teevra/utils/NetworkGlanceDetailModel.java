/*
 * Immutable row of strings describing one network element's state, built in a single constructor
 * call and read by NetworkGlanceDetailAdapter for display and search. The eleven constructor
 * arguments are all strings matched by position, so callers must pass them in the declared order.
 * Swapping two of them raises no error; the values just appear under the wrong labels.
 */
package bsnl.bsnl_teevra.utils;

public class NetworkGlanceDetailModel {
    private final String description;
    private final String location;
    private final String ip;
    private final String vlan;
    private final String make;
    private final String bbc;

    private final String bbcMobile;
    private final String status;
    private final String duration;
    private final String statusSince;
    private final String sampledTime;

    public NetworkGlanceDetailModel(String description, String location, String ip, String vlan, String make, String bbc, String bbcMobile, String status, String duration, String statusSince, String sampledTime) {
        this.description = description;
        this.location = location;
        this.ip = ip;
        this.vlan = vlan;
        this.make = make;
        this.bbc = bbc;
        this.bbcMobile = bbcMobile;
        this.status = status;
        this.duration = duration;
        this.statusSince = statusSince;
        this.sampledTime = sampledTime;
    }

    public String getDescription() {
        return description;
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

    public String getMake() {
        return make;
    }

    /**
     * Returns the bbc field, which the adapter shows and searches as the BBM text.
     */
    public String getBbm() {
        return bbc;
    }

    /**
     * Returns bbcMobile, which the adapter dials only when it is non-empty.
     */
    public String getBbmMobile() {
        return bbcMobile;
    }
    public String getStatus() {
        return status;
    }

    public String getDuration() {
        return duration;
    }

    public String getStatusSince() {
        return statusSince;
    }

    public String getSampledTime() {
        return sampledTime;
    }
}
