/*
 * Immutable row of four strings set once in the constructor; ImsOntTableAdapter shows, filters and
 * keys checkbox selection on them.
 */
package bsnl.bsnl_teevra.utils;

public class ImsOntRowModel {
    private String serial, franchisee, info, label;

    public ImsOntRowModel(String serial, String franchisee, String info, String label) {
        this.serial = serial;
        this.franchisee = franchisee;
        this.info = info;
        this.label = label;
    }

    public String getSerial() { return serial; }
    public String getFranchisee() { return franchisee; }
    public String getInfo() { return info; }
    public String getLabel() { return label; }
}
