/*
 * Holds one fault docket's display fields as twelve strings. They are set only through the
 * constructor and read only through getters, so an instance never changes after it is built.
 * FaultOrderAdapter reads these fields to fill rows and to match search text.
 */
package bsnl.bsnl_teevra.utils;

import java.io.Serializable;

public class FaultOrderItem implements Serializable {
    private String phoneNo;
    private String docketNo;
    private String customerName;
    private String address;
    private String mobileNo;
    private String serviceType;
    private String compSubType;
    private String assignedTo;
    private String shortCode;
    private String compBkdDate;
    private String assignToFranTaskDate;
    private String pendingDuration;

    /**
     * All twelve parameters are Strings, so arguments passed in the wrong order still compile and
     * are caught only by wrong text on screen.
     */
    public FaultOrderItem(String phoneNo, String docketNo, String customerName, String address,
                          String mobileNo, String serviceType, String compSubType,String assignedTo,
                          String shortCode, String compBkdDate, String assignToFranTaskDate,
                          String pendingDuration) {
        this.phoneNo = phoneNo;
        this.docketNo = docketNo;
        this.customerName = customerName;
        this.address = address;
        this.mobileNo = mobileNo;
        this.serviceType = serviceType;
        this.compSubType = compSubType;
        this.assignedTo = assignedTo;
        this.shortCode = shortCode;
        this.compBkdDate = compBkdDate;
        this.assignToFranTaskDate = assignToFranTaskDate;
        this.pendingDuration = pendingDuration;
    }

    public String getPhoneNo() { return phoneNo; }
    public String getDocketNo() { return docketNo; }
    public String getCustomerName() { return customerName; }
    public String getAddress() { return address; }
    public String getMobileNo() { return mobileNo; }
    public String getServiceType() { return serviceType; }
    public String getCompSubType() { return compSubType; }
    /**
     * assignedTo is stored, but the adapter's assignment label reads shortCode instead.
     */
    public String getAssignedTo() { return assignedTo; }
    /**
     * The adapter treats the value "select", in any case, as unassigned.
     */
    public String getShortCode() { return shortCode; }
    public String getCompBkdDate() { return compBkdDate; }
    public String getAssignToFranTaskDate() { return assignToFranTaskDate; }
    /**
     * Kept as a string; the adapter appends " Hrs" when it shows the value.
     */
    public String getPendingDuration() { return pendingDuration; }
}
