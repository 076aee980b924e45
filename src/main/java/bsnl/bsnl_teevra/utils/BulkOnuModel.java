/*
 * Mutable row with nine public string fields written directly by callers, with no checks.
 */
package bsnl.bsnl_teevra.utils;

public class BulkOnuModel {
    public String nasip, description, status, location, ip, vlan, login, bbm, bbmmobile;
}
