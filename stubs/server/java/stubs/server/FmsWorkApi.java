/*
 * Stand-in server (stubs/server): the FMS work screens' endpoints. Faults (list, codes, team,
 * assign, close), provisioning (orders, OLT inventory, customer VLAN check, ACS check and push,
 * whose result comes back later as a push message), customer locations, the TIP partner list and
 * the ONT inventory (ims/*: summaries, lists, transfers and receives).
 */
package stubs.server;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;

import stubs.push.PushGateway;

final class FmsWorkApi {
    private FmsWorkApi() {}

    static void register(StandInServer server) {
        server.on("cdr/FaultOrder.php", FmsWorkApi::faultOrders);
        server.on("cdr/FaultCode.php", r -> codes("fmswork_fault_codes", r, "FAULT_CODE", "No fault code"));
        server.on("cdr/FaultClrCode.php", r -> codes("fmswork_fault_clr_codes", r, "CLEARANCE_CODE", "No clearance code"));
        server.on("cdr/FaultTeamList.php", r -> Data.rowset(Data.filter(Data.table("fmswork_fault_team"), r, "fmsUsername=TEAM_OF"), "No team member found"));
        server.on("cdr/FaultAssign.php", FmsWorkApi::faultAssign);
        server.on("cdr/FaultClose.php", FmsWorkApi::faultClose);
        server.on("cdr/sm/ProvisionOrder.php", FmsWorkApi::provisionOrders);
        server.on("cdr/sm/ProvisionOrderReserve.php", FmsWorkApi::orderReserve);
        server.on("cdr/sm/ProvisionInventoryList.php", FmsWorkApi::oltInventory);
        server.on("cdr/ProvisionCVlanCheck.php", FmsWorkApi::cvlanCheck);
        server.on("cdr/sm/ProvisionAcsCheck.php", FmsWorkApi::acsCheck);
        server.on("cdr/sm/ProvisionAcsPush.php", FmsWorkApi::acsPush);
        server.on("cdr/sm/CustomerLatLongList.php", FmsWorkApi::customers);
        server.on("cdr/sm/customerLatLongUpdate.php", FmsWorkApi::customerUpdate);
        server.on("cdr/ListTip.php", r -> Data.rowset(Data.filter(Data.table("fmswork_tips"), r, "circle", "ssa"), "No TIP partner found"));
        server.on("ims/summary.php", r -> summary(r, "FM"));
        server.on("ims/summary_tip.php", r -> summary(r, r.get("owner")));
        server.on("ims/transit.php", FmsWorkApi::ontList);
        server.on("ims/transfer.php", FmsWorkApi::transfer);
        server.on("ims/receive.php", FmsWorkApi::receive);
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ROOT).format(new Date());
    }

    /** The posted ssa matches the row's SSA. */
    private static boolean inSsa(JSONObject row, Request r) {
        String ssa = r.get("ssa");
        return Data.any(ssa) || ssa.equalsIgnoreCase(row.optString("SSA"));
    }

    /** The FMS user's rows of the table in the posted circle and ssa that are still pending. */
    private static String pending(Request r, String table, String userColumn, Predicate<JSONObject> open, String noData) throws Exception {
        if (r.get("fmsUsername").isEmpty()) return Data.refuse("FMS user is missing");
        JSONArray out = new JSONArray();
        JSONArray rows = Data.filter(Data.table(table), r, "fmsUsername=" + userColumn, "circle");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (open.test(row) && inSsa(row, r)) out.put(row);
        }
        return Data.rowset(out, noData);
    }

    // ---- faults

    private static String faultOrders(Request r) throws Exception {
        return pending(r, "fmswork_faults", "FMS_USERNAME", row -> "OPEN".equals(row.optString("STATUS")), "No pending fault");
    }

    private static String codes(String table, Request r, String column, String noData) throws Exception {
        return Data.rowset(Data.filter(Data.table(table), r, "zone", "svtype=SERVICE_TYPE"), noData);
    }

    private static JSONObject openFault(Request r) throws Exception {
        JSONObject row = Data.find("fmswork_faults", "DOCKET_NO", r.get("p_docket"));
        if (row == null || !row.getString("PHONE_NO").equals(r.get("p_phone"))) return null;
        return row;
    }

    private static String faultAssign(Request r) throws Exception {
        JSONObject row = openFault(r);
        if (row == null) return Data.refuse("No fault " + r.get("p_docket") + " for " + r.get("p_phone"));
        if (!"OPEN".equals(row.getString("STATUS"))) return Data.refuse("Fault " + r.get("p_docket") + " is already closed");
        if (r.get("p_assigned_to").isEmpty() || r.get("p_short_code").isEmpty()) return Data.refuse("Team member is missing");
        row.put("ASSIGNED_TO", r.get("p_assigned_to")).put("SHORT_CODE", r.get("p_short_code")).put("ASSIGN_TO_FRAN_TASK_DATE", now());
        return Data.ok("Fault " + r.get("p_docket") + " assigned");
    }

    private static String faultClose(Request r) throws Exception {
        JSONObject row = openFault(r);
        if (row == null) return Data.refuse("No fault " + r.get("p_docket") + " for " + r.get("p_phone"));
        if (!"OPEN".equals(row.getString("STATUS"))) {
            return Data.refuse("Fault " + r.get("p_docket") + " is already closed by " + row.optString("CLOSED_BY"));
        }
        for (String p : new String[] {"p_fault_code", "p_clearence_code", "p_task_comments", "p_username", "p_assigned_to"}) {
            if (r.get(p).isEmpty()) return Data.refuse(p + " is missing");
        }
        row.put("STATUS", "CLOSED").put("CLOSED_BY", r.get("p_username")).put("FAULT_CODE", r.get("p_fault_code"))
                .put("CLEARANCE_CODE", r.get("p_clearence_code")).put("TASK_COMMENTS", r.get("p_task_comments"))
                .put("CLEARED_BY", r.get("p_assigned_to")).put("CLEARED_SHORT_CODE", r.get("p_short_code"));
        return Data.ok("Fault " + r.get("p_docket") + " closed");
    }

    // ---- provisioning

    private static String provisionOrders(Request r) throws Exception {
        return pending(r, "fmswork_provision_orders", "USERNAME", row -> !row.optBoolean("PUSHED"), "No pending provisioning order");
    }

    private static String orderReserve(Request r) throws Exception {
        JSONObject row = Data.find("fmswork_provision_orders", "FMS_ORDER_ID", r.get("orderNo"));
        if (row == null || !row.getString("ZONE").equalsIgnoreCase(r.get("zone"))) return Data.refuse("No order " + r.get("orderNo"));
        row.put("TEEVRA_PICKED", "Y");
        return Data.ok("Order " + r.get("orderNo") + " reserved");
    }

    private static String oltInventory(Request r) throws Exception {
        if (r.get("fms_username").isEmpty()) return Data.refuse("FMS user is missing");
        return Data.rowset(Data.filter(Data.table("fmswork_olt_inventory"), r, "ssa", "category"), "No OLT found for " + r.get("ssa"));
    }

    private static String cvlanCheck(Request r) throws Exception {
        if (r.get("olt_ip").isEmpty() || r.get("c_vlan").isEmpty()) {
            return new JSONObject(Data.refuse("OLT and customer VLAN are required")).put("count", 0).toString();
        }
        JSONArray used = Data.filter(Data.table("fmswork_cvlans"), r, "nas_ip", "olt_ip", "olt_vlan", "c_vlan");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < used.length(); i++) rows.put(new JSONObject().put("telephone", used.getJSONObject(i).getString("TELEPHONE")));
        JSONObject out = new JSONObject().put("status", true).put("count", rows.length());
        if (rows.length() > 0) out.put("rowset", rows);
        return out.toString();
    }

    private static String acsCheck(Request r) throws Exception {
        if (r.get("mac").isEmpty()) return new JSONObject().put("status", false).put("code", 0).put("message", "ONT MAC is missing").toString();
        return new JSONObject().put("status", true).put("code", Data.find("fmswork_acs_devices", "MAC", r.get("mac")) == null ? 0 : 1).toString();
    }

    private static String acsPush(Request r) throws Exception {
        JSONObject order = Data.find("fmswork_provision_orders", "FMS_ORDER_ID", r.get("orderno"));
        if (order == null || order.optBoolean("PUSHED")) {
            return new JSONObject().put("status", false).put("code", 0).put("message", "Order " + r.get("orderno") + " is not pending").toString();
        }
        if (Data.find("fmswork_acs_devices", "MAC", r.get("mac")) == null || r.get("oltIp").isEmpty() || r.get("cvlan").isEmpty()) {
            return new JSONObject().put("status", false).put("code", 0).put("message", "ONT " + r.get("mac") + " is not reporting to ACS").toString();
        }
        order.put("PUSHED", true);
        Data.table("fmswork_cvlans").put(new JSONObject().put("NAS_IP", r.get("nasIp")).put("OLT_IP", r.get("oltIp"))
                .put("OLT_VLAN", r.get("oltVlan")).put("C_VLAN", r.get("cvlan")).put("TELEPHONE", r.get("telephone")));
        Map<String, String> result = new LinkedHashMap<>();
        result.put("status", "true");
        result.put("telephone", r.get("telephone"));
        result.put("ssid", "BSNL_" + r.get("bbuserid").replaceAll("[^0-9]", ""));
        result.put("pwd", "Ftth@" + r.get("mac").substring(Math.max(0, r.get("mac").length() - 4)));
        result.put("message", "ONT configured for " + r.get("telephone"));
        sendLater(result);
        return new JSONObject().put("status", true).put("code", 1).put("message", "Configuration pushed. Await ONT response.").toString();
    }

    // ---- customer locations

    private static String customers(Request r) throws Exception {
        if (r.get("fmsUsername").isEmpty()) return Data.refuse("FMS user is missing");
        JSONArray out = new JSONArray();
        JSONArray rows = Data.filter(Data.table("fmswork_customers"), r, "fmsUsername=FMS_USERNAME", "circle", "ssa");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("LATITUDE").isEmpty()) out.put(rows.getJSONObject(i));
        }
        return Data.rowset(out, "No customer is waiting for a location");
    }

    private static String customerUpdate(Request r) throws Exception {
        JSONObject row = Data.find("fmswork_customers", "PHONE_NO", r.get("telephone"));
        if (row == null || !row.getString("CUST_ACCNT_NO").equals(r.get("customer_account"))) return Data.refuse("No customer " + r.get("telephone"));
        if (r.get("latitude").isEmpty() || r.get("longitude").isEmpty()) return Data.refuse("Latitude and longitude are required");
        row.put("LATITUDE", r.get("latitude")).put("LONGITUDE", r.get("longitude")).put("ADDRESS_CAPTURED", r.get("address"))
                .put("SSID", r.get("ssid")).put("BSSID", r.get("bssid"));
        return Data.ok("Location of " + r.get("telephone") + " updated");
    }

    // ---- ONT inventory: FM holds ONTs; an issue puts them in transit to a TIP, which accepts or
    // rejects them; a TIP returns ONTs (fresh or faulty), which the FM accepts or rejects.

    private static final String[] FM_TILES = {"Available", "Transit", "Used", "Return", "Faulty"};
    private static final String[] TIP_TILES = {"Transit", "Available", "Used", "Return", "Faulty"};

    /** Whether the ONT counts in the tile (a lower-case state) for the owner ("FM" or a TIP user). */
    private static boolean inTile(JSONObject ont, String owner, String tile) {
        String state = ont.optString("STATE");
        if (!state.equals(tile)) return false;
        if (owner.equals("FM")) return !state.equals("available") || ont.optString("HOLDER").equals("FM");
        return ont.optString("TIP").equals(owner) && (!state.equals("available") || ont.optString("HOLDER").equals(owner));
    }

    private static JSONArray onts(Request r, String ssaParam) throws Exception {
        JSONArray all = Data.table("fmswork_onts");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject ont = all.getJSONObject(i);
            if (Data.matches(ont, r, "circle", ssaParam + "=SSA")) out.put(ont);
        }
        return out;
    }

    private static String summary(Request r, String owner) throws Exception {
        if (owner.isEmpty() || (owner.equals("FM") && r.get("username").isEmpty())) return Data.refuse("Invalid session");
        JSONArray onts = onts(r, "ssa");
        JSONObject rowset = new JSONObject();
        int total = 0;
        for (String tile : owner.equals("FM") ? FM_TILES : TIP_TILES) {
            int count = 0;
            for (int i = 0; i < onts.length(); i++) if (inTile(onts.getJSONObject(i), owner, tile.toLowerCase(Locale.ROOT))) count++;
            rowset.put(tile, String.valueOf(count));
            total += count;
        }
        if (total == 0) return Data.refuse("No ONT is held in " + r.get("ssa"));
        return new JSONObject().put("status", true).put("summary", new JSONObject().put("total", total)
                .put("Available", Integer.parseInt(rowset.getString("Available"))).put("rowset", rowset)).toString();
    }

    private static String ontList(Request r) throws Exception {
        if (r.get("owner").isEmpty() || r.get("username").isEmpty()) return Data.refuse("Invalid session");
        JSONArray onts = onts(r, "oa");
        JSONArray out = new JSONArray();
        for (int i = 0; i < onts.length(); i++) {
            JSONObject ont = onts.getJSONObject(i);
            if (inTile(ont, r.get("owner"), r.get("cat"))) {
                out.put(new JSONObject().put("serial_number", ont.getString("SERIAL")).put("owner", ont.getString("FIRM")).put("info", ont.getString("INFO")));
            }
        }
        return new JSONObject().put("status", true).put("output", out).toString();
    }

    private static String imsAnswer(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message).toString();
    }

    private interface OntCheck { boolean ok(JSONObject ont) throws Exception; }

    /** Moves the posted serials when every one is in the SSA (oa) and passes the check, else refuses the first that fails. */

    private static String move(Request r, OntCheck check, OntCheck change, String done, String refused) throws Exception {
        JSONArray serials = new JSONArray(r.get("serials").isEmpty() ? "[]" : r.get("serials"));
        if (serials.length() == 0) return imsAnswer("failed", "No serial number given");
        JSONObject[] found = new JSONObject[serials.length()];
        for (int i = 0; i < serials.length(); i++) {
            JSONObject ont = Data.find("fmswork_onts", "SERIAL", serials.getString(i));
            if (ont == null || !ont.getString("SSA").equalsIgnoreCase(r.get("oa")) || !check.ok(ont)) {
                return imsAnswer("failed", "ONT " + serials.getString(i) + " " + refused);
            }
            found[i] = ont;
        }
        for (JSONObject ont : found) change.ok(ont);
        return imsAnswer("success", serials.length() + " ONT(s) " + done);
    }

    private static String transfer(Request r) throws Exception {
        String user = r.get("fmsusername");
        if (r.get("tranfered_by").equals("FM") && r.get("movement_type").equals("issue")) {
            if (r.get("issued_to").isEmpty()) return imsAnswer("failed", "No TIP partner chosen");
            return move(r, ont -> ont.optString("STATE").equals("available") && ont.optString("HOLDER").equals("FM"),
                    ont -> { ont.put("STATE", "transit").put("TIP", r.get("issued_to")).put("FIRM", r.get("franchisee_name")).put("INFO", "fresh"); return true; },
                    "issued to " + r.get("franchisee_name"), "is not available with the FM");
        }
        if (r.get("tranfered_by").equals("TIP") && r.get("movement_type").equals("return")) {
            return move(r, ont -> ont.optString("STATE").equals("available") && ont.optString("HOLDER").equals(user),
                    ont -> { ont.put("STATE", "return").put("INFO", r.get("movement_subtype")); return true; },
                    "returned to FM", "is not available with " + user);
        }
        return imsAnswer("failed", "Unknown movement " + r.get("movement_type"));
    }

    private static String receive(Request r) throws Exception {
        String user = r.get("fmsusername");
        boolean accept = r.get("movement_type").equals("accept");
        if (!accept && !r.get("movement_type").equals("reject")) return imsAnswer("failed", "Unknown movement " + r.get("movement_type"));
        if (r.get("tranfered_by").equals("TIP")) {
            return move(r, ont -> ont.optString("STATE").equals("transit") && ont.optString("TIP").equals(user),
                    ont -> {
                        if (accept) ont.put("STATE", "available").put("HOLDER", user);
                        else ont.put("STATE", "available").put("HOLDER", "FM").put("TIP", "").put("FIRM", "BSNL");
                        return true;
                    }, accept ? "accepted" : "rejected", "is not in transit to " + user);
        }
        return move(r, ont -> ont.optString("STATE").equals("return"),
                ont -> {
                    if (accept) ont.put("STATE", ont.optString("INFO").equals("faulty") ? "faulty" : "available").put("HOLDER", "FM").put("TIP", "").put("FIRM", "BSNL");
                    else ont.put("STATE", "available");
                    return true;
                }, accept ? "accepted" : "rejected", "is not returned to the FM");
    }

    /** The ONT's answer: a push message to the app shortly after the push request is answered. */
    private static void sendLater(Map<String, String> data) {
        Context app = RuntimeEnvironment.getApplication();
        Thread sender = new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            PushGateway.deliver(app, data);
        }, "acs-push");
        sender.setDaemon(true);
        sender.start();
    }
}
