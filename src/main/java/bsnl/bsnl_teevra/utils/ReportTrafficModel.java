/*
 * Plain row of public string fields with no constructor or getters; the caller assigns each field,
 * and ReportTrafficAdapter reads them directly.
 */
package bsnl.bsnl_teevra.utils;

public class ReportTrafficModel {
    public String circle, ba, oa, description, location, ip, vlan, ifName;
    public String maxIntraffic;
    public String maxIntrafficTime;
    public String maxOuttraffic;
    public String maxOuttrafficTime;
}
