/*
 * Stand-in server (stubs/server): the endpoints of the FMS reports, FMS admin and BBM screens.
 * Data: fms_areas (a franchisee's SSAs), fms_inventory (its TIP OLTs and their credentials; the
 * login state is kept in settings_olts), fms_tip_outages, fms_tip_reboots, fms_tip_traffic,
 * fms_olts (OLTs a BBM or franchisee looks after, with geo tag and inspection flags),
 * fms_site_inspections, fms_onboarding.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

final class FmsApi {
    private FmsApi() {}

    private static final String[] OWNERS = {"BSNL", "BBNL", "TIP"};

    static void register(StandInServer server) {
        // FMS (TIP) reports: the franchisee's OLTs (fms_inventory) over the posted period
        server.on("report/fault/TipAvailabilityList.php", FmsApi::availabilityList);
        server.on("report/fault/TipAvailabilityDetail.php", FmsApi::availabilityDetail);
        server.on("report/fault/OutageIncidenceDetailTip.php", FmsApi::outageIncidence);
        server.on("report/perf/OltRebootDetailTip.php", FmsApi::rebootDetail);
        server.on("report/perf/RebootIncidenceDetailTip.php", FmsApi::rebootIncidence);
        server.on("report/perf/PeakTrafficDetailTip.php", FmsApi::peakTraffic);
        // FMS admin: OLT inventory and its login credentials
        server.on("cdr/ManageInventory.php", FmsApi::inventory);
        server.on("cdr/UpdateInventory.php", FmsApi::updateInventory);
        // BBM: geo tags, onboarding, site inspection
        server.on("cdr/OltGeoLocList.php", FmsApi::geoLocList);
        server.on("cdr/OltGeoLocUpdate.php", FmsApi::geoLocUpdate);
        server.on("cdr/OltOnBoardingFetch.php", r -> Data.rowset(Data.filter(Data.table("fms_onboarding"), r, "bbm_username"),
                "No OLT is pending onboarding for " + r.get("bbm_username")));
        server.on("fms/bbc_site_inspection_list.php", FmsApi::siteList);
        server.on("fms/bbc_site_inspection_fetch1.php", FmsApi::siteInspection);
    }

    /** The franchisee's TIP OLTs; refused when the user has none. */
    private static JSONArray tipOlts(Request r) throws Exception {
        if (r.get("fmsusername").isEmpty()) return new JSONArray();
        return Data.filter(Data.table("fms_inventory"), r, "fmsusername=FMS_USERNAME");
    }

    private static LocalDateTime from(Request r) {
        return LocalDate.parse(r.get("start_date")).atStartOfDay();
    }

    private static LocalDateTime to(Request r) {
        return LocalDate.parse(r.get("end_date")).plusDays(1).atStartOfDay();
    }

    /** Seconds of outage of one OLT inside the period (an active alarm lasts to the period's end). */
    private static long outageSeconds(String ip, LocalDateTime from, LocalDateTime to) throws Exception {
        long seconds = 0;
        JSONArray alarms = Data.table("fms_tip_outages");
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject alarm = alarms.getJSONObject(i);
            if (!alarm.getString("OLT IP").equals(ip)) continue;
            LocalDateTime raised = LocalDateTime.parse(alarm.getString("ALARM RAISED AT"), Data.TIME);
            String cleared = alarm.getString("ALARM CLEARED AT");
            LocalDateTime end = cleared.isEmpty() ? to : LocalDateTime.parse(cleared, Data.TIME);
            LocalDateTime a = raised.isAfter(from) ? raised : from, b = end.isBefore(to) ? end : to;
            if (b.isAfter(a)) seconds += Duration.between(a, b).getSeconds();
        }
        return seconds;
    }

    private static double availability(long outage, long period) {
        return Math.round(10000.0 * (period - outage) / period) / 100.0;
    }

    private static String hms(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A first row for the whole firm (the gauge), then one per SSA of the franchisee with its OLT count. */
    private static String availabilityList(Request r) throws Exception {
        JSONArray areas = Data.filter(Data.table("fms_areas"), r, "fmsusername=FMS_USERNAME");
        if (r.get("fmsusername").isEmpty() || areas.length() == 0) return Data.refuse("No TIP OLT is mapped to " + r.get("fmsusername"));
        LocalDateTime from = from(r), to = to(r);
        long period = Duration.between(from, to).getSeconds();
        JSONArray olts = tipOlts(r), rows = new JSONArray();
        long allOutage = 0;
        for (int i = 0; i < olts.length(); i++) allOutage += outageSeconds(olts.getJSONObject(i).getString("IP"), from, to);
        String firm = areas.getJSONObject(0).getString("FMS FIRM");
        rows.put(new JSONObject().put("FMS FIRM", firm).put("CIRCLE", "ALL").put("BA", "ALL").put("SSA", "ALL")
                .put("TOTAL", olts.length()).put("AVAILABILITY", olts.length() == 0 ? 100 : availability(allOutage, period * olts.length())));
        for (int a = 0; a < areas.length(); a++) {
            JSONObject area = areas.getJSONObject(a);
            int total = 0;
            long outage = 0;
            for (int i = 0; i < olts.length(); i++) {
                JSONObject olt = olts.getJSONObject(i);
                if (!olt.getString("SSA").equals(area.getString("SSA"))) continue;
                total++;
                outage += outageSeconds(olt.getString("IP"), from, to);
            }
            rows.put(new JSONObject().put("FMS FIRM", firm).put("CIRCLE", area.getString("CIRCLE")).put("BA", area.getString("BA"))
                    .put("SSA", area.getString("SSA")).put("TOTAL", total).put("AVAILABILITY", total == 0 ? 100 : availability(outage, period * total)));
        }
        return Data.rowset(rows, "");
    }

    private static String availabilityDetail(Request r) throws Exception {
        LocalDateTime from = from(r), to = to(r);
        long period = Duration.between(from, to).getSeconds();
        JSONArray olts = tipOlts(r), rows = new JSONArray();
        for (int i = 0; i < olts.length(); i++) {
            JSONObject olt = olts.getJSONObject(i);
            long outage = outageSeconds(olt.getString("IP"), from, to);
            rows.put(new JSONObject().put("OLT IP", olt.getString("IP")).put("DESCRIPTION", olt.getString("DESCRIPTION"))
                    .put("LOCATION", olt.getString("LOCATION")).put("SSA", olt.getString("SSA"))
                    .put("OUTAGE", hms(outage)).put("AVAILABILITY", availability(outage, period)));
        }
        return Data.rowset(rows, "No TIP OLT is mapped to " + r.get("fmsusername"));
    }

    /** The franchisee's OLTs by IP. */
    private static Map<String, JSONObject> byIp(JSONArray olts) throws Exception {
        Map<String, JSONObject> out = new LinkedHashMap<>();
        for (int i = 0; i < olts.length(); i++) out.put(olts.getJSONObject(i).getString("IP"), olts.getJSONObject(i));
        return out;
    }

    /** The rows of a table whose OLT belongs to the franchisee and whose date column lies in the period. */
    private static JSONArray events(Request r, String table, String dateColumn, Map<String, JSONObject> olts) throws Exception {
        JSONArray in = Data.between(Data.table(table), dateColumn, r.get("start_date"), r.get("end_date")), out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            if (olts.containsKey(in.getJSONObject(i).getString("OLT IP"))) out.put(in.getJSONObject(i));
        }
        return out;
    }

    private static String noEvents(Request r, String what) {
        return "No " + what + " found from " + r.get("start_date") + " to " + r.get("end_date");
    }

    private static String outageIncidence(Request r) throws Exception {
        Map<String, JSONObject> olts = byIp(tipOlts(r));
        JSONArray alarms = events(r, "fms_tip_outages", "ALARM RAISED AT", olts), rows = new JSONArray();
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject alarm = alarms.getJSONObject(i);
            String cleared = alarm.getString("ALARM CLEARED AT");
            LocalDateTime raised = LocalDateTime.parse(alarm.getString("ALARM RAISED AT"), Data.TIME);
            rows.put(new JSONObject().put("OLT IP", alarm.getString("OLT IP"))
                    .put("DESCRIPTION", olts.get(alarm.getString("OLT IP")).getString("DESCRIPTION"))
                    .put("ALARM RAISED AT", alarm.getString("ALARM RAISED AT")).put("ALARM CLEARED AT", cleared.isEmpty() ? "-" : cleared)
                    .put("OUTAGE", cleared.isEmpty() ? "-" : hms(Duration.between(raised, LocalDateTime.parse(cleared, Data.TIME)).getSeconds()))
                    .put("FAULT REASON", alarm.getString("FAULT REASON")).put("ALARM STATUS", alarm.getString("ALARM STATUS")));
        }
        return Data.rowset(rows, noEvents(r, "outage incidence"));
    }

    /** One row per OLT that rebooted in the period: its last reboot and how many. */
    private static String rebootDetail(Request r) throws Exception {
        Map<String, JSONObject> olts = byIp(tipOlts(r));
        JSONArray reboots = events(r, "fms_tip_reboots", "REBOOTED AT", olts);
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (int i = 0; i < reboots.length(); i++) {
            JSONObject reboot = reboots.getJSONObject(i);
            String ip = reboot.getString("OLT IP");
            JSONObject olt = olts.get(ip);
            JSONObject row = rows.computeIfAbsent(ip, k -> new JSONObject());
            row.put("OLT IP", ip).put("DESCRIPTION", olt.getString("DESCRIPTION")).put("LOCATION", olt.getString("LOCATION"))
                    .put("LAST REBOOTED AT", reboot.getString("REBOOTED AT")).put("REBOOT COUNT", row.optInt("REBOOT COUNT") + 1);
        }
        return Data.rowset(new JSONArray(rows.values()), noEvents(r, "OLT reboot"));
    }

    private static String rebootIncidence(Request r) throws Exception {
        Map<String, JSONObject> olts = byIp(tipOlts(r));
        JSONArray reboots = events(r, "fms_tip_reboots", "REBOOTED AT", olts), rows = new JSONArray();
        for (int i = 0; i < reboots.length(); i++) {
            JSONObject reboot = reboots.getJSONObject(i);
            rows.put(new JSONObject().put("OLT IP", reboot.getString("OLT IP"))
                    .put("DESCRIPTION", olts.get(reboot.getString("OLT IP")).getString("DESCRIPTION"))
                    .put("REBOOTED AT", reboot.getString("REBOOTED AT")).put("UPTIME BEFORE", reboot.getString("UPTIME BEFORE"))
                    .put("REASON", reboot.getString("REASON")));
        }
        return Data.rowset(rows, noEvents(r, "reboot incidence"));
    }

    /** One row per OLT: its highest day of the period. */
    private static String peakTraffic(Request r) throws Exception {
        Map<String, JSONObject> olts = byIp(tipOlts(r));
        JSONArray days = events(r, "fms_tip_traffic", "DATE", olts);
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            String ip = day.getString("OLT IP");
            JSONObject best = rows.get(ip);
            if (best != null && best.getDouble("PEAK IN (Mbps)") >= day.getDouble("PEAK IN (Mbps)")) continue;
            rows.put(ip, new JSONObject().put("OLT IP", ip).put("DESCRIPTION", olts.get(ip).getString("DESCRIPTION"))
                    .put("PEAK IN (Mbps)", day.getDouble("PEAK IN (Mbps)")).put("PEAK OUT (Mbps)", day.getDouble("PEAK OUT (Mbps)"))
                    .put("PEAK AT", day.getString("PEAK AT")));
        }
        return Data.rowset(new JSONArray(rows.values()), noEvents(r, "traffic"));
    }

    /** The franchisee's inventory OLTs, each with its login state from settings_olts, the one place that keeps it. */
    private static String inventory(Request r) throws Exception {
        JSONArray rows = Data.filter(Data.table("fms_inventory"), r, "fms_username"), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject olt = new JSONObject(rows.getJSONObject(i).toString());
            out.put(olt.put("LOGIN", Data.find("settings_olts", "IP", olt.getString("IP")).getString("LOGIN")));
        }
        return Data.rowset(out, "No OLT found in the inventory of " + r.get("fms_username"));
    }

    /** New login credentials of one inventory OLT; its login (in settings_olts) turns UPDATED. */
    private static String updateInventory(Request r) throws Exception {
        JSONArray found = Data.filter(Data.table("fms_inventory"), r, "olt_ip=IP");
        if (r.get("olt_ip").isEmpty() || found.length() == 0) return Data.refuse("OLT " + r.get("olt_ip") + " is not in the inventory");
        if (r.get("olt_loginid").isEmpty() || r.get("olt_pwd").isEmpty()) return Data.refuse("OLT login id and password are required");
        JSONObject olt = found.getJSONObject(0);
        olt.put("UID", r.get("olt_loginid")).put("PWD", r.get("olt_pwd")).put("ENPWD", r.get("olt_en_pwd"))
                .put("CHIPSET", r.get("olt_chipset"));
        Data.find("settings_olts", "IP", olt.getString("IP")).put("LOGIN", "UPDATED");
        return Data.ok("Updated");
    }

    /** The OLTs a user looks after (as BBM or as franchisee) in the posted circle and SSA. */
    private static JSONArray ownOlts(Request r) throws Exception {
        JSONArray rows = Data.filter(Data.table("fms_olts"), r, "circle", "ssa"), out = new JSONArray();
        String user = r.get("fms_username");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (!user.isEmpty() && (user.equals(row.getString("BBM_USERNAME")) || user.equals(row.getString("FMS_USERNAME")))) out.put(row);
        }
        return out;
    }

    /** {"SUCCESS":true, BSNL/BBNL/TIP: {UNTAG, TAG, TOTAL, ROWSET}} or {"SUCCESS":false,"ERROR":...}. */
    private static String geoLocList(Request r) throws Exception {
        JSONArray olts = ownOlts(r);
        if (olts.length() == 0) {
            return geoRefuse("No OLTs are mapped to " + r.get("fms_username") + " in " + r.get("ssa") + " (" + r.get("circle") + ")");
        }
        JSONObject answer = new JSONObject().put("SUCCESS", true);
        for (String owner : OWNERS) {
            JSONArray rowset = new JSONArray();
            int tagged = 0;
            for (int i = 0; i < olts.length(); i++) {
                JSONObject olt = olts.getJSONObject(i);
                if (!olt.getString("OLT_OWNER").equals(owner)) continue;
                boolean isTagged = !olt.getString("OLT_LAT").isEmpty();
                if (isTagged) tagged++;
                rowset.put(new JSONObject().put("OLT_IP", olt.getString("OLT_IP")).put("OLT_VLAN", olt.getString("OLT_VLAN"))
                        .put("TEEVRA_FIRM_NAME", olt.getString("TEEVRA_FIRM_NAME")).put("OLT_MAKE", olt.getString("OLT_MAKE"))
                        .put("OLT_LAT", olt.getString("OLT_LAT")).put("OLT_LONG", olt.getString("OLT_LONG"))
                        .put("GEO_LOC", olt.getString("GEO_LOC")).put("GEO_TAGGED", isTagged));
            }
            answer.put(owner, new JSONObject().put("UNTAG", String.valueOf(rowset.length() - tagged)).put("TAG", String.valueOf(tagged))
                    .put("TOTAL", String.valueOf(rowset.length())).put("ROWSET", rowset));
        }
        return answer.toString();
    }

    /** Tags one untagged OLT of the circle / SSA with the posted location: {"SUCCESS":true} or {"SUCCESS":false,"ERROR":...}. */
    private static String geoLocUpdate(Request r) throws Exception {
        JSONArray found = Data.filter(Data.table("fms_olts"), r, "circle", "ssa", "olt_ip=OLT_IP");
        if (r.get("olt_ip").isEmpty() || found.length() == 0) return geoRefuse("OLT " + r.get("olt_ip") + " not found");
        JSONObject olt = found.getJSONObject(0);
        if (!olt.getString("OLT_LAT").isEmpty()) return geoRefuse("OLT " + r.get("olt_ip") + " is already geo-tagged");
        if (r.get("olt_lat").isEmpty() || r.get("olt_long").isEmpty()) return geoRefuse("Latitude and longitude are required");
        olt.put("OLT_LAT", r.get("olt_lat")).put("OLT_LONG", r.get("olt_long")).put("GEO_LOC", r.get("geo_loc"))
                .put("GEO_UPDATED_BY", r.get("geo_updated_by"));
        return new JSONObject().put("SUCCESS", true).toString();
    }

    private static String geoRefuse(String error) throws Exception {
        return new JSONObject().put("SUCCESS", false).put("ERROR", error).toString();
    }

    /** The sites due for inspection, grouped: {"status":true,"rowset":{"BSNL":[...],"BBNL":[...],"TIP":[...]}}. */
    private static String siteList(Request r) throws Exception {
        JSONArray olts = ownOlts(r);
        if (olts.length() == 0) return Data.refuse("No sites are mapped to " + r.get("fms_username") + " in " + r.get("ssa"));
        JSONObject groups = new JSONObject();
        for (String owner : OWNERS) groups.put(owner, new JSONArray());
        String[] keys = {"OLT_IP", "OLT_VLAN", "INSP_PERIOD", "OLT_OWNER", "OLT_LAT", "OLT_LONG", "INSP_BBC", "INSP_OAHEAD", "INSP_BAHEAD", "VENDOR", "LOCATION"};
        for (int i = 0; i < olts.length(); i++) {
            JSONObject olt = olts.getJSONObject(i), site = new JSONObject();
            for (String key : keys) site.put(key, olt.getString(key));
            groups.getJSONArray(olt.getString("OLT_OWNER")).put(site);
        }
        return Data.answer(groups);
    }

    /** The inspection recorded for one site (olt_ip, vendor = owner) and period. */
    private static String siteInspection(Request r) throws Exception {
        if (r.get("device_id").isEmpty() || r.get("username").isEmpty()) return Data.refuse("Unauthorised request");
        JSONArray site = Data.filter(ownOlts(r), r, "olt_ip=OLT_IP", "vendor=OLT_OWNER");
        if (r.get("olt_ip").isEmpty() || site.length() == 0) return Data.refuse("Site " + r.get("olt_ip") + " is not mapped to you");
        JSONArray found = Data.filter(Data.table("fms_site_inspections"), r, "olt_ip=OLT_IP", "vendor=OLT_OWNER", "inspection_period=INSP_PERIOD");
        if (found.length() == 0) {
            return Data.refuse("No inspection is recorded for site " + r.get("olt_ip") + " in " + r.get("inspection_period"));
        }
        JSONObject inspection = new JSONObject(found.getJSONObject(0).toString());
        JSONObject olt = site.getJSONObject(0);
        inspection.put("OLT_VLAN", olt.getString("OLT_VLAN")).put("VENDOR", olt.getString("VENDOR")).put("LOCATION", olt.getString("LOCATION"));
        return Data.answer(inspection);
    }
}
