/* Stand-in server (stubs/server): the endpoints of one area of the app. */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Network glance and monitoring, franchisees, subscriber detail look-ups, PMS, usage and
 * diagnostic, from data/network_*.json.
 */
final class NetworkApi {
    private NetworkApi() {}


    static void register(StandInServer server) {
        server.on("networkGlance.php", NetworkApi::glance);
        server.on("networkGlanceDetail.php", NetworkApi::glanceDetail);
        server.on("nms.php", r -> nms(Data.filter(Data.table("network_nodes"), r, "circle", "ssa", "element"),
                "No " + r.get("element") + " found in " + r.get("ssa")));
        server.on("nmsTip.php", r -> nms(ofElement(Data.filter(Data.table("network_nodes"), r, "circle", "ssa",
                "username=FMS_USERNAME"), "TIP OLT"), "No TIP OLT found for the chosen franchisee in " + r.get("ssa")));
        server.on("ListFranchisee.php", NetworkApi::franchisees);
        server.on("TipDetail.php", r -> subscriber(r, "network_tip_subscribers", "TIP"));
        server.on("FtthDetail.php", r -> subscriber(r, "network_ftth_subscribers", "FTTH"));
        server.on("BbDetail.php", r -> subscriber(r, "network_bb_subscribers", "Broadband"));
        server.on("pms/PmsElementList.php", NetworkApi::pmsList);
        server.on("pms/PmsTraffic.php", NetworkApi::pmsTraffic);
        server.on("Usage.php", NetworkApi::usage);
        server.on("Diagnostic.php", NetworkApi::diagnostic);
    }

    private static JSONArray nodes(Request r) {
        return Data.filter(Data.table("network_nodes"), r, "circle", "ssa");
    }

    /** Online / offline / total per element (every element of the table, in its order) in the circle and SSA. */
    private static String glance(Request r) throws Exception {
        JSONArray rows = nodes(r);
        if (rows.length() == 0) return Data.refuse("No network element found for " + r.get("circle") + " / " + r.get("ssa"));
        Set<String> elements = new LinkedHashSet<>();
        JSONArray all = Data.table("network_nodes");
        for (int i = 0; i < all.length(); i++) elements.add(all.getJSONObject(i).getString("ELEMENT"));
        JSONObject out = new JSONObject();
        for (String element : elements) {
            int online = 0, offline = 0;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!row.getString("ELEMENT").equals(element)) continue;
                if ("ONLINE".equals(row.getString("STATUS"))) online++; else offline++;
            }
            out.put(element, new JSONObject().put("ONLINE", online).put("OFFLINE", offline).put("TOTAL", online + offline));
        }
        return Data.answer(out);
    }

    /** The element's nodes in the circle and SSA, split into OFFLINE and ONLINE. */
    private static String glanceDetail(Request r) throws Exception {
        JSONArray rows = Data.filter(nodes(r), r, "element");
        if (rows.length() == 0) return Data.refuse("No " + r.get("element") + " found in " + r.get("ssa"));
        JSONArray offline = new JSONArray(), online = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ("ONLINE".equals(row.getString("STATUS")) ? online : offline).put(row);
        }
        return new JSONObject().put("status", true)
                .put("rowset", new JSONObject().put("OFFLINE", offline).put("ONLINE", online)).toString();
    }

    /** NMS status rows with lower-case keys; the firm column is the node's description. */
    private static String nms(JSONArray rows, String noData) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            out.put(new JSONObject().put("firm", row.getString("DESCRIPTION")).put("location", row.getString("LOCATION"))
                    .put("vlan", row.getString("VLAN")).put("make", row.getString("MAKE"))
                    .put("ip", row.getString("IP")).put("status", row.getString("STATUS")));
        }
        return Data.rowset(out, noData);
    }

    private static JSONArray ofElement(JSONArray rows, String element) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("ELEMENT").equals(element)) out.put(rows.getJSONObject(i));
        }
        return out;
    }

    /** The SSA's franchisees; a franchisee gets only its own firm. */
    private static String franchisees(Request r) throws Exception {
        JSONArray rows = Data.filter(Data.table("network_franchisees"), r, "ssa");
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (r.get("designation").contains("FRANCHISEE") && !row.getString("FMS_USERNAME").equals(r.get("username"))) continue;
            out.put(new JSONObject().put("FMS_FIRM_NAME", row.getString("FMS_FIRM_NAME")).put("FMS_USERNAME", row.getString("FMS_USERNAME")));
        }
        return Data.rowset(out, "No franchisee found in " + r.get("ssa"));
    }

    /**
     * One subscriber by TELEPHONE or USER ID, within the asker's access level (PAN-INDIA all, CIRCLE
     * the circle, else the SSA); a franchisee sees only its own subscribers.
     */
    private static String subscriber(Request r, String table, String kind) throws Exception {
        String column = "USER ID".equals(r.get("type")) ? "USERID" : "TELEPHONE";
        JSONArray rows = Data.table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (!row.getString(column).equalsIgnoreCase(r.get("value"))) continue;
            String access = r.get("access");
            boolean inScope = "PAN-INDIA".equals(access)
                    || ("CIRCLE".equals(access) ? Data.matches(row, r, "circle") : Data.matches(row, r, "circle", "ssa"));
            if (r.get("designation").contains("FRANCHISEE")) inScope &= Data.matches(row, r, "fms_username=FMS_USERNAME");
            if (inScope) return Data.answer(row);
        }
        return Data.refuse("No " + kind + " subscriber found for " + r.get("type") + " " + r.get("value"));
    }

    /** The element's PMS rows in the circle and SSA; a franchisee user gets only its own OLTs. */
    private static String pmsList(Request r) throws Exception {
        JSONArray rows = Data.filter(Data.table("network_pms"), r, "circle", "ssa", "element");
        JSONObject user = Data.find("users", "USERNAME", r.get("user"));
        if (user != null && user.optString("DESIGNATION").contains("FRANCHISEE")) {
            rows = Data.filter(rows, r, "fms_username=FMS_USERNAME");
        }
        return Data.rowset(rows, "No " + r.get("element") + " found for PMS in " + r.get("ssa"));
    }

    /** The interface's stored hourly samples (network_pms_traffic, oldest first) of the asked hours up to its newest, the gauges' reading. */
    private static String pmsTraffic(Request r) throws Exception {
        JSONArray rows = Data.filter(Data.table("network_pms_traffic"), r, "circle", "olt_ip=Ip", "olt_vlan=Vlan", "interface");
        if (r.get("interface").isEmpty() || rows.length() == 0) return Data.refuse("No traffic found for " + r.get("interface") + " of " + r.get("olt_ip"));
        int hours = Integer.parseInt(r.get("duration").replace("hr", ""));
        LocalDateTime from = LocalDateTime.parse(rows.getJSONObject(rows.length() - 1).getString("TIMESTAMP"), Data.TIME).minusHours(hours);
        JSONArray samples = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (LocalDateTime.parse(row.getString("TIMESTAMP"), Data.TIME).isAfter(from)) samples.put(row);
        }
        return Data.answer(samples);
    }

    /** This month's usage of a telephone or subscriber id in the asker's circle (a franchisee: its own). */
    private static String usage(Request r) throws Exception {
        JSONArray rows = Data.filter(Data.table("network_usage"), r, "circle");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean own = !r.get("designation").contains("FRANCHISEE") || Data.matches(row, r, "fmsUsername=FMS_USERNAME");
            if (own && (row.getString("TELEPHONE").equals(r.get("userid")) || row.getString("subscriber_id").equalsIgnoreCase(r.get("userid")))) {
                JSONObject out = new JSONObject();
                for (String key : new String[]{"subscriber_id", "monthly_data_usage", "post_fup_low_speed_usage", "volume_allowed"}) {
                    out.put(key, row.getString(key));
                }
                return Data.answer(out);
            }
        }
        return Data.refuse("No usage found for " + r.get("userid"));
    }

    /** A ping or an SNMP walk of a known host; an unknown or silent host gives the loss or a refusal. */
    private static String diagnostic(Request r) throws Exception {
        String ip = r.get("ip");
        if (!ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) return Data.refuse("Invalid IP address : " + ip);
        JSONObject host = new JSONObject();
        JSONArray hosts = Data.table("network_diagnostic");
        for (int i = 0; i < hosts.length(); i++) {
            if (hosts.getJSONObject(i).getString("IP").equals(ip)) host = hosts.getJSONObject(i);
        }
        String output;
        // No SNMP request goes out here, unlike a real SNMP walk, which queries the device; the
        // sysName and sysDescr lines are built from the host row's stored SYSNAME and SYSDESCR,
        // and only when its SNMP flag is Y.
        if ("SNMP".equals(r.get("protocol"))) {
            if (!"Y".equals(host.optString("SNMP"))) return Data.refuse("SNMP request timed out : no response from " + ip);
            output = "SNMPv2-MIB::sysName.0 = STRING: " + host.getString("SYSNAME")
                    + "\nSNMPv2-MIB::sysDescr.0 = STRING: " + host.getString("SYSDESCR");
        } else if ("Y".equals(host.optString("ICMP"))) {
            // No ICMP packet is sent, unlike a real ping, which sends echo requests to the host; a
            // host whose ICMP flag is Y gets four replies with a fixed ttl of 62 and its stored
            // RTT_MS as every time, and any other host, known or not, gets 100% loss.
            StringBuilder ping = new StringBuilder("PING " + ip + " 56(84) bytes of data.");
            for (int seq = 1; seq <= 4; seq++) {
                ping.append("\n64 bytes from ").append(ip).append(": icmp_seq=").append(seq).append(" ttl=62 time=")
                        .append(host.getString("RTT_MS")).append(" ms");
            }
            output = ping.append("\n4 packets transmitted, 4 received, 0% packet loss").toString();
        } else {
            output = "PING " + ip + " 56(84) bytes of data.\n4 packets transmitted, 0 received, 100% packet loss";
        }
        return new JSONObject().put("status", true).put("output", output).toString();
    }
}
