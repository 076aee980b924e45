/*
 * Mutable holder for one scanned serial number, set in the constructor and changeable through its
 * setter.
 */
package bsnl.bsnl_teevra.utils;

public class ImsOntScanModel {
    private String serialNumber;

    public ImsOntScanModel(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
