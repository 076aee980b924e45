/*
 * Holds one user record: seven text fields, four flags and two time strings, all fixed by the
 * constructor and read through getters. The scrolling user table displays the identity fields,
 * accountStatus and the two times. The action-column adapter passes the whole object back to its
 * listener.
 */
package bsnl.bsnl_teevra.utils;

public class ManageUserModel {
    private String name, mobile, username, role, designation, unit, access;
    private boolean accountStatus, pms, nwglance, report;
    private String lastLogin, createdOn;

    /**
     * Arguments must follow this exact order. Many String and boolean parameters sit next to each
     * other, so a swapped pair compiles without error.
     */
    public ManageUserModel(String name, String mobile, String username, String role, String designation, String unit, String access, boolean accountStatus, boolean pms, boolean nwglance, boolean report, String lastLogin, String createdOn) {
        this.name = name;
        this.mobile = mobile;
        this.username = username;
        this.role = role;
        this.designation = designation;
        this.unit = unit;
        this.access = access;
        this.accountStatus = accountStatus;
        this.pms = pms;
        this.nwglance = nwglance;
        this.report = report;
        this.lastLogin = lastLogin;
        this.createdOn = createdOn;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUsername() {
        return username;
    }

    public String getRole() {
        return role;
    }

    public String getDesignation() {
        return designation;
    }

    public String getUnit() {
        return unit;
    }

    public String getAccess() {
        return access;
    }

    /**
     * In ManageUserAdapterScroll, true is shown as "Approved" and false as "Pending".
     */
    public boolean isAccountStatus() {
        return accountStatus;
    }

    public boolean isPms() {
        return pms;
    }

    public boolean isNwglance() {
        return nwglance;
    }

    public boolean isReport() {
        return report;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
