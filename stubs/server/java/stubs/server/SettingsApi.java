/* Stand-in server (stubs/server): the settings area (users, inventory, PMS settings, bulk ONU power, bulk TR-069; the bulk lists also serve the FMS screens). */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class SettingsApi {
    private SettingsApi() {}

    private static final String[] OLT_ELEMENTS = {"TIP OLT", "BSNL OLT", "BBNL OLT"};

    static void register(StandInServer server) {
        // users: the login's own table (data/users.json), so a change shows at the user's next login
        server.on("ManageUser.php", SettingsApi::users);
        server.on("ManageUserEdit.php", SettingsApi::userEdit);
        server.on("ManageUserDelete.php", SettingsApi::userDelete);
        // inventory (data/settings_inventory, settings_makes, settings_bng, settings_franchisees)
        server.on("ManageInventory.php", r -> r.get("element").isEmpty() ? Data.refuse("Select an element")
                : Data.rowset(Data.filter(Data.table("settings_inventory"), r, "element=NETWORK_ELEMENT", "circle", "ssa"),
                "No " + r.get("element") + " found for Circle : " + r.get("circle") + " | OA : " + r.get("ssa")));
        server.on("ManageInventoryMakeList.php", r -> r.get("element").isEmpty() ? Data.refuse("Select an element")
                : Data.rowset(Data.filter(Data.table("settings_makes"), r, "element"), "No make found for " + r.get("element")));
        server.on("ListBng.php", r -> Data.any(r.get("ssa")) ? Data.refuse("Select an OA")
                : Data.rowset(Data.filter(Data.table("settings_bng"), r, "circle", "ssa"), "No BNG found for OA " + r.get("ssa")));
        server.on("cdr/ListFranchisee.php", r -> Data.any(r.get("ssa")) ? Data.refuse("Select an OA")
                : Data.rowset(Data.filter(Data.table("settings_franchisees"), r, "circle", "ssa"), "No franchisee found for OA " + r.get("ssa")));
        server.on("ManageInventoryAdd.php", r -> inventoryAdd(r, r.get("network_element"), r.get("vendor"), r.get("element")));
        server.on("ManageInventoryAddSw.php", r -> inventoryAdd(r, "AGGR-SWITCH", r.get("vendor"), r.get("sw_type")));
        server.on("ManageInventoryEdit.php", r -> inventoryEdit(r, "element=NETWORK_ELEMENT", "ip=IP", "vlan=VLAN", "oldnas=NAS_IP"));
        server.on("ManageInventoryEditSw.php", r -> inventoryEdit(r, "element=NETWORK_ELEMENT", "ip=IP"));
        server.on("ManageInventoryDelete.php", SettingsApi::inventoryDelete);
        // PMS settings per OLT (data/settings_olts: MAKE, SNMP, UPLINK, PMS, UPLINKS)
        server.on("pms/PmsSettingCount.php", SettingsApi::pmsCount);
        server.on("pms/PmsSettingElementList.php", SettingsApi::pmsList);
        server.on("pms/PmsSettingUplink.php", r -> {
            JSONArray olts = Data.filter(Data.table("settings_olts"), r, "olt_ip=IP"), out = new JSONArray();
            JSONArray uplinks = r.get("olt_ip").isEmpty() || olts.length() == 0 ? new JSONArray() : olts.getJSONObject(0).getJSONArray("UPLINKS");
            for (int i = 0; i < uplinks.length(); i++) out.put(new JSONObject().put("DESC", uplinks.getString(i)));
            return Data.rowset(out, "No uplink found for OLT " + r.get("olt_ip"));
        });
        server.on("pms/PmsSettingOid.php", SettingsApi::pmsOid);
        // bulk ONU power and bulk TR-069 (data/settings_olts, settings_onus, settings_tr069, settings_tr069_jobs)
        server.on("bulk/OltCount.php", SettingsApi::oltCount);
        server.on("bulk/OltList.php", r -> Data.rowset(Data.filter(Data.table("settings_olts"), r, "circle", "ssa", "element"),
                "No " + r.get("element") + " found for Circle : " + r.get("circle") + " | OA : " + r.get("ssa")));
        server.on("bulk/OltListTip.php", r -> ownOlts(r, "fms_username", "FMS_USERNAME"));
        server.on("bulk/OltListBbm.php", r -> ownOlts(r, "bbm_username", "BBM_USERNAME"));
        server.on("bulk/BulkOnuPowerList.php", SettingsApi::onuPower);
        server.on("bulk/BulkTr069Check.php", SettingsApi::tr069Check);
        server.on("bulk/BulkTr069Config.php", SettingsApi::tr069Config);
        server.on("bulk/BulkTr069Download.php", SettingsApi::tr069Download);
    }

    /** The user a name gives in the users table, or null. */
    private static JSONObject user(String name) {
        return Data.find("users", "USERNAME", name);
    }

    /** Whether the manager may act in the circle / SSA: SUPER or ADMINISTRATOR anywhere, NODAL in their own circle. */
    private static boolean manages(JSONObject manager, String circle, String ssa) throws Exception {
        if (manager == null || !"ACTIVE".equals(manager.optString("ACCOUNT_STATUS"))) return false;
        String role = manager.getString("ROLE");
        return role.equals("SUPER") || role.equals("ADMINISTRATOR")
                || role.equals("NODAL") && manager.getString("CIRCLE").equalsIgnoreCase(circle) && !Data.any(ssa);
    }

    /** The users of the circle / SSA, with the flags as TRUE / FALSE, for a manager of that circle. */
    private static String users(Request r) throws Exception {
        if (!manages(user(r.get("username")), r.get("circle"), r.get("ssa"))) return Data.refuse("You are not authorised to manage the users of " + r.get("ssa"));
        JSONArray rows = Data.filter(Data.table("users"), r, "circle", "ssa"), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject u = rows.getJSONObject(i), row = new JSONObject();
            for (String key : new String[] {"NAME", "MOBILE", "USERNAME", "ROLE", "DESIGNATION", "UNIT", "ACCESS", "PMS", "NW_GLANCE", "REPORT", "LAST_LOGIN", "CREATED_ON"}) {
                row.put(key, u.get(key));
            }
            out.put(row.put("ACCOUNT_STATUS", "ACTIVE".equals(u.getString("ACCOUNT_STATUS")) ? "TRUE" : "FALSE"));
        }
        return Data.rowset(out, "No user found for Circle : " + r.get("circle") + " | OA : " + r.get("ssa"));
    }

    /** The user the request names, if the requesting manager may change them; else null. */
    private static JSONObject managedUser(Request r) throws Exception {
        JSONObject target = user(r.get("username"));
        JSONObject manager = user(r.get("pref_username"));
        if (target == null || manager == null || target == manager) return null;
        return manages(manager, target.getString("CIRCLE"), target.getString("SSA")) ? target : null;
    }

    private static String userEdit(Request r) throws Exception {
        JSONObject target = managedUser(r);
        if (target == null || !Data.matches(target, r, "circle", "ssa")) return Data.refuse("You are not authorised to modify the user " + r.get("username"));
        if (r.get("role").isEmpty() || r.get("access").isEmpty()) return Data.refuse("Role and access are required");
        target.put("ROLE", r.get("role")).put("ACCESS", r.get("access"))
                .put("ACCOUNT_STATUS", r.get("accountstatus").equals("TRUE") ? "ACTIVE" : "INACTIVE")
                .put("PMS", r.get("pms")).put("NW_GLANCE", r.get("networkglance")).put("REPORT", r.get("report"));
        return Data.ok("User " + r.get("username") + " modified");
    }

    private static String userDelete(Request r) throws Exception {
        JSONObject target = managedUser(r);
        if (target == null) return Data.refuse("You are not authorised to delete the user " + r.get("username"));
        if (r.get("comment").isEmpty()) return Data.refuse("A reason is required");
        JSONArray users = Data.table("users");
        for (int i = 0; i < users.length(); i++) if (users.get(i) == target) users.remove(i);
        return Data.ok("User " + r.get("username") + " deleted");
    }

    /** Whether the requesting user may change the inventory of the circle / SSA: SUPER, or its own OA's NODAL. */
    private static boolean changesInventory(Request r, String circle, String ssa) throws Exception {
        JSONObject u = user(r.user());
        if (u == null) return false;
        return u.getString("ROLE").equals("SUPER") || u.getString("ROLE").equals("NODAL")
                && u.getString("CIRCLE").equalsIgnoreCase(circle) && u.getString("SSA").equalsIgnoreCase(ssa);
    }

    private static final String NOT_YOURS = "Only the OA Nodal officer may change the inventory of ";

    private static String inventoryAdd(Request r, String networkElement, String vendor, String element) throws Exception {
        String circle = r.get("circle"), ssa = r.get("ssa");
        if (!changesInventory(r, circle, ssa)) return Data.refuse(NOT_YOURS + ssa);
        if (networkElement.isEmpty() || r.get("ip").isEmpty() || r.get("make").isEmpty()) return Data.refuse("Element, IP and make are required");
        JSONArray rows = Data.table("settings_inventory");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("IP").equals(r.get("ip")) && row.getString("VLAN").equals(r.get("outervlan"))) {
                return Data.refuse(row.getString("NETWORK_ELEMENT") + " " + r.get("ip") + " is already in the inventory");
            }
        }
        rows.put(new JSONObject().put("NETWORK_ELEMENT", networkElement).put("CIRCLE", circle).put("SSA", ssa)
                .put("DESCRIPTION", vendor).put("EXGCODE", r.get("exgcode")).put("LOCATION", r.get("location"))
                .put("IP", r.get("ip")).put("VLAN", r.get("outervlan")).put("ELEMENT", element).put("MAKE", r.get("make"))
                .put("START_INNER_VLAN", number(r.get("s_innervlan"))).put("LAST_INNER_VLAN", number(r.get("l_innervlan")))
                .put("BNG_IP", r.get("bngip")).put("NAS_IP", r.get("nasip")).put("HOSTNAME", r.get("bngname"))
                .put("FR_CODE", r.get("fr_code")).put("FR_USERNAME", r.get("fr_username")).put("FR_NAME", r.get("fr_name")));
        knownMake(networkElement, r.get("make"));
        return Data.ok(networkElement + " " + r.get("ip") + " added");
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A make typed as new joins the element's make list. */
    private static void knownMake(String element, String make) throws Exception {
        JSONArray makes = Data.table("settings_makes");
        for (int i = 0; i < makes.length(); i++) {
            JSONObject m = makes.getJSONObject(i);
            if (m.getString("ELEMENT").equals(element) && m.getString("MAKE").equalsIgnoreCase(make)) return;
        }
        makes.put(new JSONObject().put("ELEMENT", element).put("MAKE", make));
    }

    /** The inventory row the request names (element, ip and, for non-switches, vlan and the old NAS IP). */
    private static JSONObject inventoryRow(Request r, String... keys) throws Exception {
        if (r.get("element").isEmpty() || r.get("ip").isEmpty()) return null;
        JSONArray rows = Data.filter(Data.table("settings_inventory"), r, keys);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    private static String inventoryEdit(Request r, String... keys) throws Exception {
        JSONObject row = inventoryRow(r, keys);
        if (row == null) return Data.refuse(r.get("element") + " " + r.get("ip") + " not found");
        if (!changesInventory(r, row.getString("CIRCLE"), row.getString("SSA"))) return Data.refuse(NOT_YOURS + row.getString("SSA"));
        if (keys.length > 2 && number(r.get("s_innervlan")) > number(r.get("l_innervlan"))) return Data.refuse("The start inner VLAN is above the last one");
        row.put("EXGCODE", r.get("exgcode")).put("LOCATION", r.get("location")).put("MAKE", r.get("make"))
                .put("BNG_IP", r.get("bngip")).put("HOSTNAME", r.get("bngname"));
        if (keys.length > 2) {
            row.put("START_INNER_VLAN", number(r.get("s_innervlan"))).put("LAST_INNER_VLAN", number(r.get("l_innervlan"))).put("NAS_IP", r.get("nasip"));
        }
        knownMake(row.getString("NETWORK_ELEMENT"), r.get("make"));
        return Data.ok(r.get("element") + " " + r.get("ip") + " modified");
    }

    private static String inventoryDelete(Request r) throws Exception {
        JSONObject row = inventoryRow(r, "element=NETWORK_ELEMENT", "ip=IP", "vlan=VLAN", "nasip=NAS_IP");
        if (row == null) return Data.refuse(r.get("element") + " " + r.get("ip") + " not found");
        if (!changesInventory(r, row.getString("CIRCLE"), row.getString("SSA"))) return Data.refuse(NOT_YOURS + row.getString("SSA"));
        if (r.get("comment").isEmpty()) return Data.refuse("A reason is required");
        JSONArray rows = Data.table("settings_inventory");
        for (int i = 0; i < rows.length(); i++) if (rows.get(i) == row) rows.remove(i);
        return Data.ok(r.get("element") + " " + r.get("ip") + " deleted");
    }

    /** Per OLT element of the circle / SSA: OLTs whose login is updated (COMPLETED), the others (PENDING), TOTAL. */
    private static String oltCount(Request r) throws Exception {
        JSONArray olts = Data.filter(Data.table("settings_olts"), r, "circle", "ssa");
        if (olts.length() == 0) return Data.refuse("No OLT found for Circle : " + r.get("circle") + " | OA : " + r.get("ssa"));
        JSONObject counts = new JSONObject();
        for (String element : OLT_ELEMENTS) {
            int completed = 0, total = 0;
            for (int i = 0; i < olts.length(); i++) {
                JSONObject olt = olts.getJSONObject(i);
                if (!olt.getString("ELEMENT").equals(element)) continue;
                total++;
                if (olt.getString("LOGIN").equalsIgnoreCase("UPDATED")) completed++;
            }
            counts.put(element, new JSONObject().put("COMPLETED", completed).put("PENDING", total - completed).put("TOTAL", total));
        }
        return Data.answer(counts);
    }

    /** Per OLT kind (TIP, BSNL, BBNL) of the circle / SSA: ONLINE, OFFLINE, TOTAL; user "BSNL" sees every firm, else its own. */
    private static String pmsCount(Request r) throws Exception {
        JSONArray olts = pmsOlts(r, "");
        if (olts.length() == 0) return Data.refuse("No OLT found for Circle : " + r.get("circle") + " | OA : " + r.get("ssa"));
        JSONObject counts = new JSONObject();
        for (String element : OLT_ELEMENTS) {
            int online = 0, total = 0;
            for (int i = 0; i < olts.length(); i++) {
                JSONObject olt = olts.getJSONObject(i);
                if (!olt.getString("ELEMENT").equals(element)) continue;
                total++;
                if (olt.getString("STATUS").equals("ONLINE")) online++;
            }
            counts.put(element.replace(" OLT", ""), new JSONObject().put("ONLINE", online).put("OFFLINE", total - online).put("TOTAL", total));
        }
        return Data.answer(counts);
    }

    /** The OLTs of the circle / SSA, of the firm the user param names unless it is "BSNL", of one kind when kind is given. */
    private static JSONArray pmsOlts(Request r, String kind) throws Exception {
        JSONArray olts = Data.filter(Data.table("settings_olts"), r, "circle", "ssa"), out = new JSONArray();
        String user = r.get("user");
        for (int i = 0; i < olts.length(); i++) {
            JSONObject olt = olts.getJSONObject(i);
            if (!user.isEmpty() && !user.equals("BSNL") && !user.equalsIgnoreCase(olt.getString("DESCRIPTION"))) continue;
            if (kind.isEmpty() || olt.getString("ELEMENT").equals(kind + " OLT")) out.put(olt);
        }
        return out;
    }

    private static String pmsList(Request r) throws Exception {
        String none = "No " + r.get("element") + " OLT found for Circle : " + r.get("circle") + " | OA : " + r.get("ssa");
        if (r.get("element").isEmpty()) return Data.refuse(none);
        JSONArray olts = pmsOlts(r, r.get("element")), out = new JSONArray();
        for (int i = 0; i < olts.length(); i++) {
            JSONObject olt = olts.getJSONObject(i);
            out.put(new JSONObject().put("FMS_FIRM_NAME", olt.get("DESCRIPTION")).put("LOCATION", olt.get("LOCATION"))
                    .put("OLT_IP", olt.get("IP")).put("OLT_VLAN", olt.get("VLAN")).put("NAS_IP", olt.get("NAS_IP"))
                    .put("OLT_MAKE", olt.get("MAKE")).put("SNMP", olt.get("SNMP")).put("UPLINK", olt.get("UPLINK"))
                    .put("PMS", olt.get("PMS")).put("OLT_STATUS", olt.get("STATUS")));
        }
        return Data.rowset(out, none);
    }

    /** Sets the OLT's uplink (one of its own) and marks its PMS configured. */
    private static String pmsOid(Request r) throws Exception {
        JSONObject olt = olt(r);
        if (olt == null) return Data.refuse("OLT " + r.get("olt_ip") + " not found");
        if (!olt.getString("STATUS").equals("ONLINE")) return Data.refuse("OLT " + r.get("olt_ip") + " is offline");
        if (!contains(olt.getJSONArray("UPLINKS"), r.get("olt_uplink"))) return Data.refuse("Uplink " + r.get("olt_uplink") + " is not on OLT " + r.get("olt_ip"));
        olt.put("UPLINK", r.get("olt_uplink")).put("PMS", "CONFIGURED");
        return Data.ok("PMS configured");
    }

    /** The OLTs of one franchisee (OltListTip) or one BBM (OltListBbm); the name must be posted. */
    private static String ownOlts(Request r, String param, String column) throws Exception {
        if (r.get(param).isEmpty()) return Data.refuse("User not given");
        return Data.rowset(Data.filter(Data.table("settings_olts"), r, param + "=" + column), "No OLT found for " + r.get(param));
    }

    /** The OLT the request names by olt_ip, olt_vlan and nas_ip, or null. */
    private static JSONObject olt(Request r) throws Exception {
        if (r.get("olt_ip").isEmpty()) return null;
        JSONArray found = Data.filter(Data.table("settings_olts"), r, "olt_ip=IP", "olt_vlan=VLAN", "nas_ip=NAS_IP");
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private static String onuPower(Request r) throws Exception {
        JSONObject olt = olt(r);
        if (olt == null) return Data.refuse("OLT " + r.get("olt_ip") + " not found");
        if (!olt.getString("STATUS").equalsIgnoreCase("ONLINE")) return Data.refuse("OLT " + r.get("olt_ip") + " is not reachable");
        JSONArray onus = Data.filter(Data.table("settings_onus"), r, "olt_ip=OLT_IP"), out = new JSONArray();
        for (int i = 0; i < onus.length(); i++) out.put(shown(onus.getJSONObject(i)));
        return Data.rowset(out, "No ONU found on OLT " + r.get("olt_ip"));
    }

    /** The OLT's ONUs grouped: CONFIGURED (by an earlier job), CONFIGURABLE, OFFLINE, NOT CONFIGURABLE. */
    private static String tr069Check(Request r) throws Exception {
        if (olt(r) == null) return Data.refuse("OLT " + r.get("olt_ip") + " not found");
        JSONArray onts = Data.filter(Data.table("settings_tr069"), r, "olt_ip=OLT_IP");
        JSONObject groups = new JSONObject();
        for (int i = 0; i < onts.length(); i++) {
            JSONObject ont = onts.getJSONObject(i);
            String group = ont.has("JOB") ? "CONFIGURED" : ont.getString("CONFIGURABLE").equals("Y") ? "CONFIGURABLE"
                    : ont.getString("ONLINE").equals("N") ? "OFFLINE" : "NOT CONFIGURABLE";
            if (!groups.has(group)) groups.put(group, new JSONArray());
            groups.getJSONArray(group).put(shown(ont));
        }
        if (groups.length() == 0) return Data.refuse("No ONU found on OLT " + r.get("olt_ip"));
        return Data.answer(groups);
    }

    /** The rows of one configuration job of the OLT, for the CSV download. */
    private static String tr069Download(Request r) throws Exception {
        String none = "No configuration job " + r.get("identifier") + " found for OLT " + r.get("olt_ip");
        if (r.get("identifier").isEmpty() || r.get("olt_ip").isEmpty()) return Data.refuse(none);
        JSONArray jobs = Data.filter(Data.table("settings_tr069_jobs"), r, "olt_ip=OLT_IP", "identifier=IDENTIFIER"), out = new JSONArray();
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = jobs.getJSONObject(i);
            out.put(new JSONObject().put("PON_PORT", job.get("PON_PORT")).put("RESULT", job.get("RESULT")));
        }
        return Data.rowset(out, none);
    }

    /** A row as the app reads it, without the stand-in's own columns. */
    private static JSONObject shown(JSONObject ont) throws Exception {
        JSONObject out = new JSONObject(ont.toString());
        out.remove("OLT_IP");
        out.remove("JOB");
        return out;
    }

    /** Pushes the ACS settings to the posted configurable ONUs; records one job row per ONU. */
    private static String tr069Config(Request r) throws Exception {
        if (olt(r) == null) return Data.refuse("OLT " + r.get("olt_ip") + " not found");
        JSONArray onts = r.get("onts").isEmpty() ? new JSONArray() : new JSONArray(r.get("onts"));
        JSONArray jobs = Data.table("settings_tr069_jobs");
        JSONArray rows = Data.filter(Data.table("settings_tr069"), r, "olt_ip=OLT_IP");
        String identifier = "JOB-" + r.get("olt_ip").replace(".", "") + "-" + (jobs.length() + 1);
        JSONArray done = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject ont = rows.getJSONObject(i);
            if (!contains(onts, ont.getString("PON_PORT")) || !ont.getString("CONFIGURABLE").equals("Y")) continue;
            ont.put("CONFIGURABLE", "N").put("JOB", identifier).put("REMARK", new JSONArray().put("ACS URL pushed (" + identifier + ")"));
            jobs.put(new JSONObject().put("IDENTIFIER", identifier).put("OLT_IP", r.get("olt_ip"))
                    .put("PON_PORT", ont.getString("PON_PORT")).put("RESULT", "SUCCESS").put("CONSENT", r.get("consent")));
            done.put(shown(ont));
        }
        if (done.length() == 0) return Data.refuse("None of the given ONUs can be configured");
        return new JSONObject().put("status", true).put("identifier", identifier).put("rowset", done).toString();
    }

    private static boolean contains(JSONArray values, String value) {
        for (int i = 0; i < values.length(); i++) if (value.equals(values.optString(i))) return true;
        return false;
    }
}
