/*
 * Plain mutable device record; the adapter shows location, ip, vlan and login, and searches
 * description too.
 */
package bsnl.bsnl_teevra.utils;

public class FmsInventoryModel {

    public String location;
    public String ip;
    public String vlan;
    public String login;

    public String description;
    public String make;
    public String chipset;
    public String uid;
    public String pwd;
    public String enpwd;

}
