package bsnl.bsnl_teevra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * The stand-in server's rule that the report screens rest on: a list row's count is the number of
 * rows its detail answers with, for the filters the screen hands on after stripping BA / SSA.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsServerTotalsTest {
    private static final String FROM = LocalDate.now().minusDays(7).toString(), TO = LocalDate.now().minusDays(1).toString();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static JSONObject post(String path, String... kv) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("standin.port", "8765") + "/" + path).openConnection();
        http.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.substring(1).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Each list row's count key against its detail's rows, for circle ALL, ba ALL and a BA user's SSAs. */
    private static void check(String list, String detail, String element, String count) throws Exception {
        String[][] asks = {{"ALL", "PUNE", "ALL"}, {"KERALA", "ALL", "ALL"}, {"MAHARASHTRA", "NASHIK", "ALL"}};
        for (String[] ask : asks) {
            JSONObject answer = post(list, "element", element, "circle", ask[0], "ba", ask[1], "ssa", ask[2], "start_date", FROM, "end_date", TO);
            assertTrue(list + " " + answer, answer.getBoolean("status"));
            Object rowset = answer.get("rowset");
            JSONArray rows = rowset instanceof JSONArray ? (JSONArray) rowset : ((JSONObject) rowset).getJSONArray("total");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String ba = ask[0].equals("ALL") ? "" : row.getString("BA");
                String ssa = ask[0].equals("ALL") || ask[1].equals("ALL") ? "" : row.getString("SSA");
                JSONObject rowsOf = post(detail, "element", element, "circle", row.getString("CIRCLE"), "ba", ba, "ssa", ssa, "start_date", FROM, "end_date", TO);
                int expected = row.getInt(count);
                if (expected == 0) assertFalse(detail + " " + row, rowsOf.getBoolean("status"));
                else assertEquals(detail + " " + row, expected, rowsOf.getJSONArray("rowset").length());
            }
        }
    }

    @Test
    public void listTotalsAgreeWithDetailRows() throws Exception {
        check("report/fault/AvailabilityList.php", "report/fault/AvailabilityDetail.php", "BNG", "TOTAL");
        check("report/fault/AvailabilityClassificationList.php", "report/fault/AvailabilityDetail.php", "BNG", "TOTAL");
        check("report/fault/AvailabilitySummaryList.php", "report/fault/AvailabilitySummaryDetail.php", "TIP Olt", "TOTAL");
        check("report/fault/MttrList.php", "report/fault/MttrDetail.php", "TIP Olt", "TOTAL");
        check("report/fault/RepeatFaultList.php", "report/fault/RepeatFaultDetail.php", "BNG", "TOTAL");
        check("report/perf/OltRebootList.php", "report/perf/OltRebootDetail.php", "TIP Olt", "TOTAL");
        check("report/perf/SnmpList.php", "report/perf/SnmpDetail.php", "TIP Olt", "SNMP DISABLED");
        check("report/misc/BulkOnuPowerList.php", "report/misc/BulkOnuPowerDetail.php", "TIP Olt", "TOTAL");
    }
}
