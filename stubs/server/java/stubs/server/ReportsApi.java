/*
 * Stand-in server (stubs/server): the endpoints of the report screens (report/fault/*, report/perf/*,
 * report/misc/* and report/*.php).
 *
 * Every answer is worked out from one inventory (data/reports_ne.json: the network elements with
 * their element group, circle, BA, SSA, SNMP and login state) and the events of those elements,
 * keyed by IP (reports_outage, reports_reboot, reports_traffic, reports_onu). Events carry DAYS_AGO
 * and a time of day, so the data stays around "today" and the screens' default periods (yesterday,
 * or today for outage incidences) always find some.
 *
 * The list endpoints aggregate the same per-element figures that their detail endpoint lists, so a
 * list row's TOTAL is the number of rows its detail answers with. Rows are grouped by the posted
 * circle / ba / ssa: circle ALL gives one row per circle, ba ALL one row per BA of the circle,
 * otherwise one row per SSA; a last row with ZONE "TOTAL" sums them.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportsApi {
    private ReportsApi() {}

    private static final String NO_DATA = "No data found for the selected element, area and period";
    private static final String NO_INVENTORY = "No inventory found for the selected element and area";

    static void register(StandInServer server) {
        server.on("report/fault/AvailabilityList.php", r -> list(r, ReportsApi::availability));
        server.on("report/fault/AvailabilityDetail.php", r -> detail(r, ReportsApi::availabilityDetail));
        server.on("report/fault/AvailabilityClassificationList.php", r -> summaryList(r, ReportsApi::classification, "Total"));
        server.on("report/fault/AvailabilitySummaryList.php", r -> summaryList(r, ReportsApi::outageSummary, "Total"));
        server.on("report/fault/AvailabilitySummaryDetail.php", r -> detail(r, ReportsApi::outageSummaryDetail));
        server.on("report/fault/MttrList.php", r -> list(r, ReportsApi::mttr));
        server.on("report/fault/MttrDetail.php", r -> detail(r, ReportsApi::mttrDetail));
        server.on("report/fault/FaultTrend.php", ReportsApi::trend);
        server.on("report/fault/RepeatFaultList.php", r -> summaryList(r, ReportsApi::repeatFault, "Total"));
        server.on("report/fault/RepeatFaultDetail.php", r -> detail(r, ReportsApi::repeatFaultDetail));
        server.on("report/fault/OutageIncidenceDetail.php", ReportsApi::outageIncidences);
        server.on("report/aa.php", r -> list(r, ReportsApi::availabilityMttr));
        server.on("report/AvailabilityOutageIncidence.php", ReportsApi::outagesOfIp);
        server.on("report/perf/OltRebootList.php", r -> list(r, ReportsApi::reboot));
        server.on("report/perf/OltRebootDetail.php", r -> detail(r, ReportsApi::rebootDetail));
        server.on("report/perf/RebootIncidenceDetail.php", ReportsApi::rebootIncidences);
        server.on("report/RebootIncidenceIp.php", ReportsApi::rebootsOfIp);
        server.on("report/RebootSummary.php", ReportsApi::rebootSummary);
        server.on("report/perf/SnmpList.php", r -> list(r, ReportsApi::snmp));
        server.on("report/perf/SnmpDetail.php", ReportsApi::snmpDetail);
        server.on("report/perf/PeakTrafficDetail.php", ReportsApi::peakTraffic);
        server.on("report/OltLoginList.php", ReportsApi::oltLoginList);
        server.on("report/OltLoginDetail.php", ReportsApi::oltLoginDetail);
        server.on("report/misc/BulkOnuPowerList.php", ReportsApi::onuPowerList);
        server.on("report/misc/BulkOnuPowerDetail.php", ReportsApi::onuPowerDetail);
    }

    // ---------------------------------------------------------------- period and per-element figures

    /** The posted period: from the start of start_date to the end of end_date, but not past now. */
    private static final class Period {
        final LocalDate first, last;
        final LocalDateTime from, to;

        Period(LocalDate first, LocalDate last) {
            this.first = first;
            this.last = last;
            from = first.atStartOfDay();
            LocalDateTime end = last.plusDays(1).atStartOfDay();
            LocalDateTime now = LocalDateTime.now();
            to = end.isAfter(now) ? now : end;
        }

        long minutes() {
            return Math.max(0, Duration.between(from, to).toMinutes());
        }

        long overlap(LocalDateTime start, LocalDateTime end) {
            LocalDateTime s = start.isAfter(from) ? start : from;
            LocalDateTime e = end.isBefore(to) ? end : to;
            return e.isAfter(s) ? Duration.between(s, e).toMinutes() : 0;
        }

        boolean holds(LocalDateTime at) {
            return !at.isBefore(from) && at.isBefore(to);
        }
    }

    /** The period of start_date / end_date, or null when they are missing, malformed or reversed. */
    private static Period period(Request r) {
        try {
            LocalDate first = LocalDate.parse(r.get("start_date"));
            LocalDate last = LocalDate.parse(r.get("end_date"));
            return last.isBefore(first) ? null : new Period(first, last);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalDateTime at(JSONObject event) {
        return LocalDate.now().minusDays(event.optInt("DAYS_AGO")).atTime(LocalTime.parse(event.optString("AT")));
    }

    /** When an outage ended: raised + MINUTES, or now while it is still active (MINUTES null). */
    private static LocalDateTime cleared(JSONObject outage) {
        return outage.isNull("MINUTES") ? null : at(outage).plusMinutes(outage.optLong("MINUTES"));
    }

    private static long fullMinutes(JSONObject outage) {
        LocalDateTime end = cleared(outage);
        return Duration.between(at(outage), end == null ? LocalDateTime.now() : end).toMinutes();
    }

    /** One network element with its figures for a period. */
    private static final class Ne {
        final JSONObject row;
        final List<JSONObject> outages = new ArrayList<>();
        final List<JSONObject> reboots = new ArrayList<>();
        long down;
        long repairMinutes;
        long periodMinutes;

        Ne(JSONObject row) {
            this.row = row;
        }

        String get(String key) {
            return row.optString(key);
        }

        double availability() {
            if (periodMinutes == 0) return 100.0;
            return round2(100.0 - 100.0 * Math.min(down, periodMinutes) / periodMinutes);
        }

        boolean snmp() {
            return "Y".equals(get("SNMP"));
        }
    }

    /** The posted area: rows of the circle and SSA posted; the ba counts only for an "ALL" SSA of a circle. */
    private static JSONArray area(JSONArray rows, Request r, String circle, String ba, String ssa) {
        JSONArray out = Data.filter(rows, r, circle + "=CIRCLE", ssa + "=SSA");
        if (!Data.any(r.get(circle)) && Data.any(r.get(ssa))) out = Data.filter(out, r, ba + "=BA");
        return out;
    }

    /** The elements of the posted element group and area, with their outages and reboots in the period (if any). */
    private static List<Ne> elements(Request r, Period p, String circle, String ba, String ssa) {
        JSONArray rows = area(Data.filter(Data.table("reports_ne"), r, "element=ELEMENT"), r, circle, ba, ssa);
        Map<String, Ne> byIp = new LinkedHashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            Ne ne = new Ne(rows.optJSONObject(i));
            byIp.put(ne.get("IP"), ne);
        }
        if (p == null) return new ArrayList<>(byIp.values());
        JSONArray outages = Data.table("reports_outage");
        for (int i = 0; i < outages.length(); i++) {
            JSONObject o = outages.optJSONObject(i);
            Ne ne = byIp.get(o.optString("IP"));
            if (ne == null) continue;
            LocalDateTime end = cleared(o);
            long minutes = p.overlap(at(o), end == null ? LocalDateTime.now() : end);
            if (minutes > 0 || p.holds(at(o))) {
                ne.outages.add(o);
                ne.down += minutes;
                ne.repairMinutes += fullMinutes(o);
            }
        }
        JSONArray reboots = Data.table("reports_reboot");
        for (int i = 0; i < reboots.length(); i++) {
            JSONObject b = reboots.optJSONObject(i);
            Ne ne = byIp.get(b.optString("IP"));
            if (ne != null && ne.snmp() && p.holds(at(b))) ne.reboots.add(b);
        }
        for (Ne ne : byIp.values()) ne.periodMinutes = p.minutes();
        return new ArrayList<>(byIp.values());
    }

    private static List<Ne> elements(Request r, Period p) {
        return elements(r, p, "circle", "ba", "ssa");
    }

    // ---------------------------------------------------------------- grouping of list rows

    /** The level of the list rows: CIRCLE (circle ALL), BA (ba and ssa ALL) or SSA. */
    private static String level(Request r, boolean byBa) {
        if (Data.any(r.get("circle"))) return "CIRCLE";
        if (byBa && Data.any(r.get("ssa")) && Data.any(r.get("ba"))) return "BA";
        return "SSA";
    }

    private static boolean inGroup(Ne ne, JSONObject group, String level) {
        if (!ne.get("CIRCLE").equals(group.optString("CIRCLE"))) return false;
        if ("BA".equals(level)) return ne.get("BA").equals(group.optString("BA"));
        if ("SSA".equals(level)) return ne.get("SSA").equals(group.optString("SSA"));
        return true;
    }

    /** What a list row shows for its elements (after ZONE, CIRCLE, BA, SSA). */
    private interface Figures {
        void put(JSONObject row, List<Ne> elements, Period p) throws JSONException;
    }

    /**
     * One row per circle, BA or SSA of the posted area (all of geo.json's, so an area without
     * elements shows TOTAL 0), then the TOTAL row when totalRow is set.
     */
    private static JSONArray grouped(Request r, List<Ne> all, Period p, boolean byBa, String zoneKey,
                                     boolean totalRow, Figures figures) throws JSONException {
        String level = level(r, byBa);
        JSONArray geo = area(Data.table("geo"), r, "circle", byBa ? "ba" : "-", "ssa");
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (int i = 0; i < geo.length(); i++) {
            JSONObject g = geo.getJSONObject(i);
            String circle = g.getString("CIRCLE");
            String ba = "CIRCLE".equals(level) ? "ALL" : g.getString("BA");
            String ssa = "SSA".equals(level) ? g.getString("SSA") : "ALL";
            groups.putIfAbsent(circle + "/" + ba + "/" + ssa, new JSONObject()
                    .put(zoneKey, g.getString("ZONE")).put("CIRCLE", circle).put("BA", ba).put("SSA", ssa));
        }
        JSONArray rows = new JSONArray();
        String circle = null, ba = null, ssa = null;
        for (JSONObject group : groups.values()) {
            List<Ne> members = new ArrayList<>();
            for (Ne ne : all) if (inGroup(ne, group, level)) members.add(ne);
            figures.put(group, members, p);
            rows.put(group);
            circle = common(circle, group.getString("CIRCLE"));
            ba = common(ba, group.getString("BA"));
            ssa = common(ssa, group.getString("SSA"));
        }
        if (totalRow && rows.length() > 0) {
            JSONObject total = new JSONObject().put(zoneKey, "TOTAL").put("CIRCLE", circle).put("BA", ba).put("SSA", ssa);
            figures.put(total, all, p);
            rows.put(total);
        }
        return rows;
    }

    private static String common(String sofar, String value) {
        return sofar == null || sofar.equals(value) ? value : "ALL";
    }

    /** A plain list report: the grouped rows, or status false when the area holds no element. */
    private static String list(Request r, Figures figures) throws JSONException {
        boolean dated = r.params.containsKey("start_date");
        Period p = period(r);
        if (dated && p == null) return Data.refuse("Please select a valid period");
        List<Ne> all = elements(r, p);
        if (all.isEmpty()) return Data.refuse(NO_INVENTORY);
        return Data.rowset(grouped(r, all, p, true, "ZONE", true, figures), NO_DATA);
    }

    /** A list report whose rowset is {summary: the TOTAL row's counts as strings, total: rows}. */
    private static String summaryList(Request r, Figures figures, String totalKey) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        List<Ne> all = elements(r, p);
        if (all.isEmpty()) return Data.refuse(NO_INVENTORY);
        JSONArray rows = grouped(r, all, p, true, "ZONE", true, figures);
        JSONObject last = rows.getJSONObject(rows.length() - 1);
        JSONObject summary = new JSONObject().put(totalKey, String.valueOf(last.getInt("TOTAL")));
        for (java.util.Iterator<String> keys = last.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.matches("ZONE|CIRCLE|BA|SSA|TOTAL")) summary.put(key, String.valueOf(last.get(key)));
        }
        JSONObject rowset = new JSONObject().put("summary", summary).put("total", rows);
        return Data.answer(rowset);
    }

    /** What a detail report lists for one element. */
    private interface Line {
        JSONObject of(Ne ne) throws JSONException;
    }

    /** A detail report: one line per element of the posted area (ba / ssa "" mean all). */
    private static String detail(Request r, Line line) throws JSONException {
        Period p = period(r);
        if (r.params.containsKey("start_date") && p == null) return Data.refuse("Please select a valid period");
        JSONArray rows = new JSONArray();
        for (Ne ne : elements(r, p)) rows.put(line.of(ne));
        return Data.rowset(rows, NO_INVENTORY);
    }

    private static JSONObject place(Ne ne, boolean ba) throws JSONException {
        JSONObject row = new JSONObject().put("CIRCLE", ne.get("CIRCLE"));
        if (ba) row.put("BA", ne.get("BA"));
        return row.put("SSA", ne.get("SSA")).put("DESCRIPTION", ne.get("DESCRIPTION"))
                .put("LOCATION", ne.get("LOCATION")).put("IP", ne.get("IP")).put("VLAN", ne.get("VLAN"));
    }

    // ---------------------------------------------------------------- availability, summary, MTTR

    private static void availability(JSONObject row, List<Ne> nes, Period p) throws JSONException {
        long down = 0;
        int faulty = 0;
        double sum = 0;
        for (Ne ne : nes) {
            down += ne.down;
            if (!ne.outages.isEmpty()) faulty++;
            sum += ne.availability();
        }
        row.put("TOTAL", nes.size()).put("FAULTY", faulty).put("OUTAGE (HH:MM)", hhmm(down))
                .put("AVAILABILITY", nes.isEmpty() ? JSONObject.NULL : round2(sum / nes.size()));
    }

    private static JSONObject availabilityDetail(Ne ne) throws JSONException {
        return place(ne, true).put("BBM", ne.get("BBM")).put("OUTAGES", ne.outages.size())
                .put("OUTAGE (HH:MM)", hhmm(ne.down)).put("AVAILABILITY", ne.availability());
    }

    private static void classification(JSONObject row, List<Ne> nes, Period p) throws JSONException {
        int high = 0, mid = 0, low = 0;
        for (Ne ne : nes) {
            double a = ne.availability();
            if (a > 99) high++;
            else if (a > 98) mid++;
            else low++;
        }
        row.put("AVL > 99", high).put("98 < AVL \u2264 99", mid).put("AVL \u2264 98", low).put("TOTAL", nes.size());
    }

    private static final String[] OUTAGE_BUCKETS = {"NoOutage", "Gt7Day", "Gt3Day", "Gt1Day", "Gt8Hr", "Gt4Hr", "Lt4Hr"};

    /** The outage-duration bucket of an element: by its outage minutes within the period. */
    private static String outageBucket(Ne ne) {
        long m = ne.down;
        if (m == 0) return "NoOutage";
        if (m > 7 * 1440) return "Gt7Day";
        if (m > 3 * 1440) return "Gt3Day";
        if (m > 1440) return "Gt1Day";
        if (m > 480) return "Gt8Hr";
        if (m > 240) return "Gt4Hr";
        return "Lt4Hr";
    }

    private static void outageSummary(JSONObject row, List<Ne> nes, Period p) throws JSONException {
        row.put("TOTAL", nes.size());
        for (String bucket : OUTAGE_BUCKETS) {
            int n = 0;
            for (Ne ne : nes) if (bucket.equals(outageBucket(ne))) n++;
            row.put(bucket, n);
        }
    }

    private static JSONObject outageSummaryDetail(Ne ne) throws JSONException {
        return place(ne, true).put("OUTAGES", ne.outages.size()).put("OUTAGE (HH:MM)", hhmm(ne.down))
                .put("CATEGORY", outageBucket(ne));
    }

    private static void mttr(JSONObject row, List<Ne> nes, Period p) throws JSONException {
        int outages = 0;
        long repair = 0;
        for (Ne ne : nes) {
            outages += ne.outages.size();
            repair += ne.repairMinutes;
        }
        row.put("TOTAL", nes.size()).put("OUTAGES", outages).put("REPAIR TIME (HH:MM)", hhmm(repair))
                .put("MTTR", outages == 0 ? JSONObject.NULL : round2(repair / 60.0 / outages));
    }

    private static JSONObject mttrDetail(Ne ne) throws JSONException {
        int n = ne.outages.size();
        return place(ne, true).put("BBM", ne.get("BBM")).put("OUTAGES", n)
                .put("REPAIR TIME (HH:MM)", hhmm(ne.repairMinutes))
                .put("MTTR", n == 0 ? 0.0 : round2(ne.repairMinutes / 60.0 / n));
    }

    /** The early test bed (ReportRepeatFaultActivity): availability and MTTR side by side. */
    private static void availabilityMttr(JSONObject row, List<Ne> nes, Period p) throws JSONException {
        JSONObject a = new JSONObject();
        availability(a, nes, p);
        JSONObject m = new JSONObject();
        mttr(m, nes, p);
        row.put("TOTAL", nes.size()).put("AVAILABILITY", a.get("AVAILABILITY")).put("MTTR", m.get("MTTR"));
    }

    /** One row per day of the period: availability and MTTR of the area's elements that day. */
    private static String trend(Request r) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        JSONArray rows = new JSONArray();
        for (LocalDate day = p.first; !day.isAfter(p.last) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            Period one = new Period(day, day);
            List<Ne> nes = elements(r, one);
            if (nes.isEmpty()) break;
            JSONObject a = new JSONObject();
            availability(a, nes, one);
            JSONObject m = new JSONObject();
            mttr(m, nes, one);
            String circle = null, ba = null, ssa = null;
            for (Ne ne : nes) {
                circle = common(circle, ne.get("CIRCLE"));
                ba = common(ba, ne.get("BA"));
                ssa = common(ssa, ne.get("SSA"));
            }
            rows.put(new JSONObject().put("DATE", day.toString()).put("CIRCLE", circle).put("BA", ba).put("SSA", ssa)
                    .put("TOTAL", nes.size()).put("OUTAGES", m.getInt("OUTAGES"))
                    .put("AVAILABILITY", a.get("AVAILABILITY")).put("MTTR", m.isNull("MTTR") ? 0.0 : m.get("MTTR")));
        }
        return Data.rowset(rows, NO_INVENTORY);
    }

    // ---------------------------------------------------------------- repeat faults, outage incidences

    private static final String[] FAULT_BUCKETS = {"NoOutage", "Gt50Nos", "Gt25Nos", "Gt10Nos", "Gt5Nos", "Lt5Nos"};

    /** The repeat-fault bucket of an element: by its number of outages in the period. */
    private static String faultBucket(Ne ne) {
        int n = ne.outages.size();
        if (n == 0) return "NoOutage";
        if (n >= 50) return "Gt50Nos";
        if (n >= 25) return "Gt25Nos";
        if (n >= 10) return "Gt10Nos";
        if (n >= 5) return "Gt5Nos";
        return "Lt5Nos";
    }

    private static void repeatFault(JSONObject row, List<Ne> nes, Period p) throws JSONException {
        row.put("TOTAL", nes.size());
        for (String bucket : FAULT_BUCKETS) {
            int n = 0;
            for (Ne ne : nes) if (bucket.equals(faultBucket(ne))) n++;
            row.put(bucket, n);
        }
    }

    private static JSONObject repeatFaultDetail(Ne ne) throws JSONException {
        return place(ne, true).put("FAULT COUNT", ne.outages.size()).put("CATEGORY", faultBucket(ne));
    }

    /** Every outage of the area's elements that was open at some time in the period. */
    private static String outageIncidences(Request r) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        List<JSONObject[]> found = new ArrayList<>();
        for (Ne ne : elements(r, p)) {
            for (JSONObject o : ne.outages) {
                LocalDateTime end = cleared(o);
                found.add(new JSONObject[] {o, place(ne, true)
                        .put("ALARM RAISED AT", at(o).format(Data.TIME))
                        .put("ALARM CLEARED AT", end == null ? "-" : end.format(Data.TIME))
                        .put("ALARM STATUS", end == null ? "ACTIVE" : "CLOSED")
                        .put("FAULT REASON", o.optString("REASON"))
                        .put("OUTAGE (HH:MM)", hhmm(fullMinutes(o)))});
            }
        }
        found.sort((a, b) -> at(a[0]).compareTo(at(b[0])));
        JSONArray rows = new JSONArray();
        for (JSONObject[] f : found) rows.put(f[1]);
        return Data.rowset(rows, "No outage found for the selected element, area and period");
    }

    /** The outages of one element (by ip) in the period, as the outage-incidence dialog reads them. */
    private static String outagesOfIp(Request r) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        JSONArray rows = new JSONArray();
        for (Ne ne : elements(r, p)) {
            if (!ne.get("IP").equals(r.get("ip"))) continue;
            for (JSONObject o : ne.outages) {
                LocalDateTime end = cleared(o);
                long minutes = fullMinutes(o);
                rows.put(new JSONObject().put("ALARM_RAISED_AT", at(o).format(Data.TIME))
                        .put("ALARM_CLEARED_AT", end == null ? "-" : end.format(Data.TIME))
                        .put("ALARM_STATUS", end == null ? "ACTIVE" : "CLOSED")
                        .put("TIMESTAMP", (end == null ? at(o) : end).format(Data.TIME))
                        .put("REBOOTED_AT", "Olt Reboot".equals(o.optString("REASON")) ? at(o).format(Data.TIME) : JSONObject.NULL)
                        .put("REASON", o.optString("REASON")).put("A_OUTAGE", minutes).put("A_OUTAGEFORMATED", hhmm(minutes)));
            }
        }
        return Data.rowset(rows, "No outage found for this element in the period");
    }

    // ---------------------------------------------------------------- reboots, SNMP

    private static void reboot(JSONObject row, List<Ne> nes, Period p) throws JSONException {
        int snmp = 0, rebooted = 0, count = 0;
        for (Ne ne : nes) {
            if (ne.snmp()) snmp++;
            if (!ne.reboots.isEmpty()) rebooted++;
            count += ne.reboots.size();
        }
        row.put("TOTAL", nes.size()).put("SNMP ENABLED", snmp).put("REBOOTED OLT", rebooted).put("REBOOT COUNT", count);
    }

    private static JSONObject rebootDetail(Ne ne) throws JSONException {
        String last = "-";
        for (JSONObject b : ne.reboots) {
            String at = at(b).format(Data.TIME);
            if (last.equals("-") || at.compareTo(last) > 0) last = at;
        }
        return place(ne, true).put("BBM", ne.get("BBM")).put("SNMP", ne.get("SNMP"))
                .put("LAST REBOOTED AT", last).put("REBOOT COUNT", ne.reboots.size());
    }

    /** Every reboot of the area's elements in the period. */
    private static String rebootIncidences(Request r) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        List<JSONObject[]> found = new ArrayList<>();
        for (Ne ne : elements(r, p)) {
            for (JSONObject b : ne.reboots) {
                found.add(new JSONObject[] {b, place(ne, true).put("BBM", ne.get("BBM"))
                        .put("REBOOTED AT", at(b).format(Data.TIME))});
            }
        }
        found.sort((a, b) -> at(a[0]).compareTo(at(b[0])));
        JSONArray rows = new JSONArray();
        for (JSONObject[] f : found) rows.put(f[1]);
        return Data.rowset(rows, "No reboot found for the selected element, area and period");
    }

    /** The reboots of one element (by ip) in the period. */
    private static String rebootsOfIp(Request r) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        JSONArray rows = new JSONArray();
        for (Ne ne : elements(r, p)) {
            if (!ne.get("IP").equals(r.get("ip"))) continue;
            for (JSONObject b : ne.reboots) {
                rows.put(new JSONObject().put("OLT_IP", ne.get("IP")).put("OLT_VLAN", ne.get("VLAN"))
                        .put("REBOOTED_AT", at(b).format(Data.TIME)));
            }
        }
        return Data.rowset(rows, "No reboot found for this element in the period");
    }

    private static final String[] REBOOT_BUCKETS = {"NoReboot", "Gt30Nos", "Gt20Nos", "Gt10Nos", "Gt5Nos", "Lt5Nos"};

    private static String rebootBucket(Ne ne) {
        int n = ne.reboots.size();
        if (n == 0) return "NoReboot";
        if (n >= 30) return "Gt30Nos";
        if (n >= 20) return "Gt20Nos";
        if (n >= 10) return "Gt10Nos";
        if (n >= 5) return "Gt5Nos";
        return "Lt5Nos";
    }

    /** Reboot summary (no ba posted): rows per circle or SSA, all counts as strings, plus a "total" object. */
    private static String rebootSummary(Request r) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        List<Ne> all = elements(r, p);
        if (all.isEmpty()) return Data.refuse(NO_INVENTORY);
        Figures figures = (row, nes, q) -> {
            int snmp = 0;
            for (Ne ne : nes) if (ne.snmp()) snmp++;
            row.put("Total", String.valueOf(nes.size())).put("SnmpEnabled", String.valueOf(snmp));
            for (String bucket : REBOOT_BUCKETS) {
                int n = 0;
                for (Ne ne : nes) if (ne.snmp() && bucket.equals(rebootBucket(ne))) n++;
                row.put(bucket, String.valueOf(n));
            }
        };
        JSONObject total = new JSONObject();
        figures.put(total, all, p);
        JSONArray rows = grouped(r, all, p, false, "ZCODE", false, figures);
        return new JSONObject().put("status", true).put("total", total).put("rowset", rows).toString();
    }

    private static void snmp(JSONObject row, List<Ne> nes, Period p) throws JSONException {
        int on = 0;
        for (Ne ne : nes) if (ne.snmp()) on++;
        row.put("TOTAL", nes.size()).put("SNMP ENABLED", on).put("SNMP DISABLED", nes.size() - on)
                .put("SNMP ENABLED(%)", nes.isEmpty() ? "-" : String.format(Locale.US, "%.2f", on * 100.0 / nes.size()));
    }

    /** The SNMP-disabled elements of the area. */
    private static String snmpDetail(Request r) throws JSONException {
        List<Ne> all = elements(r, null);
        if (all.isEmpty()) return Data.refuse(NO_INVENTORY);
        JSONArray rows = new JSONArray();
        for (Ne ne : all) if (!ne.snmp()) rows.put(place(ne, true).put("BBM", ne.get("BBM")).put("SNMP", ne.get("SNMP")));
        return Data.rowset(rows, "All the " + r.get("element") + " are SNMP reachable");
    }

    // ---------------------------------------------------------------- traffic, OLT login, ONU power

    /** Per interface of the area's elements: the highest in and out traffic of the period. */
    private static String peakTraffic(Request r) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        JSONArray samples = Data.between(dated("reports_traffic"), "DATE", p.first.toString(), p.last.toString());
        JSONArray rows = new JSONArray();
        for (Ne ne : elements(r, null)) {
            Map<String, JSONObject[]> peaks = new LinkedHashMap<>();
            for (int i = 0; i < samples.length(); i++) {
                JSONObject s = samples.getJSONObject(i);
                if (!s.getString("IP").equals(ne.get("IP"))) continue;
                JSONObject[] peak = peaks.computeIfAbsent(s.getString("INTERFACE"), k -> new JSONObject[2]);
                if (peak[0] == null || s.getDouble("IN") > peak[0].getDouble("IN")) peak[0] = s;
                if (peak[1] == null || s.getDouble("OUT") > peak[1].getDouble("OUT")) peak[1] = s;
            }
            for (Map.Entry<String, JSONObject[]> e : peaks.entrySet()) {
                JSONObject in = e.getValue()[0], out = e.getValue()[1];
                rows.put(place(ne, true).put("INTERFACE", e.getKey())
                        .put("MAX IN TRAFFIC (Mbps)", in.getString("IN")).put("MAX IN TRAFFIC TIME", in.getString("DATE") + " " + in.getString("IN_AT"))
                        .put("MAX OUT TRAFFIC (Mbps)", out.getString("OUT")).put("MAX OUT TRAFFIC TIME", out.getString("DATE") + " " + out.getString("OUT_AT")));
            }
        }
        return Data.rowset(rows, "No traffic found for the selected element, area and period");
    }

    /** The rows of an event table, each with its DATE (yyyy-MM-dd) worked out from DAYS_AGO. */
    private static JSONArray dated(String table) throws JSONException {
        JSONArray rows = Data.table(table), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            out.put(row.put("DATE", LocalDate.now().minusDays(row.optInt("DAYS_AGO")).toString()));
        }
        return out;
    }

    /** Login-credential state per circle or SSA (circle, ssa posted; no ba). */
    private static String oltLoginList(Request r) throws JSONException {
        List<Ne> all = elements(r, null);
        if (all.isEmpty()) return Data.refuse(NO_INVENTORY);
        JSONArray rows = grouped(r, all, null, false, "ZCODE", false, (row, nes, p) -> {
            int pending = 0, wrong = 0, correct = 0;
            for (Ne ne : nes) {
                if ("PENDING".equals(ne.get("LOGIN"))) pending++;
                else if ("WRONG".equals(ne.get("LOGIN"))) wrong++;
                else correct++;
            }
            row.put("PENDING", pending).put("WRONG", wrong).put("CORRECT", String.valueOf(correct)).put("TOTAL", nes.size());
        });
        return Data.rowset(rows, NO_INVENTORY);
    }

    /** The elements of a circle (ccode) and SSA (scode) with their login-credential state. */
    private static String oltLoginDetail(Request r) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray reboots = Data.table("reports_reboot");
        for (Ne ne : elements(r, null, "ccode", "-", "scode")) {
            int count = 0;
            for (int i = 0; i < reboots.length(); i++) if (ne.get("IP").equals(reboots.getJSONObject(i).optString("IP"))) count++;
            rows.put(place(ne, false).put("BBM", ne.get("BBM")).put("STATUS", ne.get("LOGIN")).put("REBOOT_COUNT", count));
        }
        return Data.rowset(rows, NO_INVENTORY);
    }

    /** The latest power reading in the period of each ONU under the area's elements. */
    private static List<JSONObject[]> onuReadings(Request r, Period p) throws JSONException {
        JSONArray readings = Data.between(dated("reports_onu"), "DATE", p.first.toString(), p.last.toString());
        List<JSONObject[]> out = new ArrayList<>();
        for (Ne ne : elements(r, null)) {
            Map<String, JSONObject> latest = new LinkedHashMap<>();
            for (int i = 0; i < readings.length(); i++) {
                JSONObject o = readings.getJSONObject(i);
                if (!o.getString("IP").equals(ne.get("IP"))) continue;
                JSONObject seen = latest.get(o.getString("TELEPHONE"));
                if (seen == null || o.getInt("DAYS_AGO") < seen.getInt("DAYS_AGO")) latest.put(o.getString("TELEPHONE"), o);
            }
            for (JSONObject o : latest.values()) out.add(new JSONObject[] {ne.row, o});
        }
        return out;
    }

    /** GOOD for RX power above -25 up to -8 dBm, MARGINAL above -28 up to -25, else BAD. */
    private static String power(JSONObject reading) {
        double rx = reading.optDouble("RX_POWER", -99);
        if (rx > -25 && rx <= -8) return "GOOD";
        if (rx > -28 && rx <= -25) return "MARGINAL";
        return "BAD";
    }

    private static String onuPowerList(Request r) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        List<JSONObject[]> readings = onuReadings(r, p);
        if (readings.isEmpty()) return Data.refuse("No ONU power readings found for the selected area and period");
        List<Ne> onus = new ArrayList<>();
        for (JSONObject[] o : readings) {
            Ne onu = new Ne(o[0]);
            onu.outages.add(o[1]);
            onus.add(onu);
        }
        JSONArray rows = grouped(r, onus, p, true, "ZONE", true, (row, nes, q) -> {
            int good = 0, marginal = 0, bad = 0;
            for (Ne onu : nes) {
                String s = power(onu.outages.get(0));
                if (s.equals("GOOD")) good++;
                else if (s.equals("MARGINAL")) marginal++;
                else bad++;
            }
            row.put("GOOD", good).put("MARGINAL", marginal).put("BAD", bad).put("TOTAL", nes.size());
        });
        JSONObject last = rows.getJSONObject(rows.length() - 1);
        JSONObject summary = new JSONObject().put("Total", String.valueOf(last.getInt("TOTAL")))
                .put("Good", String.valueOf(last.getInt("GOOD"))).put("Marginal", String.valueOf(last.getInt("MARGINAL")))
                .put("Bad", String.valueOf(last.getInt("BAD")));
        JSONObject rowset = new JSONObject().put("summary", summary).put("total", rows);
        return Data.answer(rowset);
    }

    /** The ONUs counted by the list row (no element posted: the readings are all under TIP OLTs). */
    private static String onuPowerDetail(Request r) throws JSONException {
        Period p = period(r);
        if (p == null) return Data.refuse("Please select a valid period");
        JSONArray rows = new JSONArray();
        for (JSONObject[] o : onuReadings(r, p)) {
            Ne ne = new Ne(o[0]);
            JSONObject reading = o[1];
            JSONObject row = new JSONObject().put("CIRCLE", ne.get("CIRCLE")).put("BA", ne.get("BA")).put("SSA", ne.get("SSA"))
                    .put("DESCRIPTION", ne.get("DESCRIPTION")).put("IP", ne.get("IP")).put("VLAN", ne.get("VLAN"));
            for (String key : new String[] {"TELEPHONE", "STATUS", "CVLAN", "MAC", "PORT", "TX_POWER", "RX_POWER", "DISTANCE"}) {
                row.put(key, reading.getString(key));
            }
            rows.put(row.put("SCANNED ON", reading.getString("DATE") + " " + reading.getString("AT")));
        }
        return Data.rowset(rows, "No ONU power readings found for the selected area and period");
    }

    // ---------------------------------------------------------------- formatting

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String hhmm(long minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
