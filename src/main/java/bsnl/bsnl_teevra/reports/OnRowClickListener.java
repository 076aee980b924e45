/*
 * Callback receiving a clicked row's adapter position and its JSON object.
 */
package bsnl.bsnl_teevra.reports;

import org.json.JSONObject;

public interface OnRowClickListener {
    void onRowClick(int position, JSONObject row);
}
