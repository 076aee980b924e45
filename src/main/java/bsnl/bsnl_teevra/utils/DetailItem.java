/*
 * Holds one PON port's values: four strings and two JSON arrays, set once in the constructor and
 * exposed only through getters. DetailAdapter reads the PON port, the wan array of WAN objects and
 * the remarks array of HTML strings.
 */
package bsnl.bsnl_teevra.utils;

import org.json.JSONArray;

public class DetailItem {
    private String ponPort;
    private String online;
    private String homogeneous;
    private String configurable;
    private JSONArray wan;
    private JSONArray remarks;

    // Constructor
    public DetailItem(String ponPort, String online, String homogeneous,
                      String configurable, JSONArray wan, JSONArray remarks) {
        this.ponPort = ponPort;
        this.online = online;
        this.homogeneous = homogeneous;
        this.configurable = configurable;
        this.wan = wan;
        this.remarks = remarks;
    }

    // Getters
    public String getPonPort() { return ponPort; }
    public String getOnline() { return online; }
    public String getHomogeneous() { return homogeneous; }
    public String getConfigurable() { return configurable; }
    public JSONArray getWan() { return wan; }
    public JSONArray getRemarks() { return remarks; }


}
