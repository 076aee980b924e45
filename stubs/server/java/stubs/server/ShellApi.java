/* Stand-in server (stubs/server): the login and the shared circle / SSA look-ups. */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

final class ShellApi {
    private ShellApi() {}

    static void register(StandInServer server) {
        server.on("Login.php", ShellApi::login);
        server.on("ListCircle.php", r -> list("CIRCLE", circles(r)));
        server.on("ListSsa.php", r -> list("SSA", ssas(r, r.get("registered_ssa"), "")));
        server.on("ListSsa1.php", r -> list("SSA", ssas(r, r.get("ssa"), r.get("ba"))));
    }

    /** The user's profile and service flags, without the password, and a fresh random key. */
    private static String login(Request r) throws Exception {
        JSONArray users = Data.table("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("USERNAME").equalsIgnoreCase(r.get("username"))
                    && user.getString("PASSWORD").equals(r.get("password"))) {
                if (!"ACTIVE".equals(user.optString("ACCOUNT_STATUS"))) return Data.refuse("Account is not active");
                JSONObject profile = new JSONObject(user.toString());
                profile.remove("PASSWORD");
                profile.put("RAND_KEY", UUID.randomUUID().toString());
                return Data.answer(new JSONArray().put(profile));
            }
        }
        return Data.refuse("Invalid username or password");
    }

    private static Set<String> circles(Request r) throws Exception {
        Set<String> out = new LinkedHashSet<>();
        JSONArray geo = Data.table("geo");
        for (int i = 0; i < geo.length(); i++) {
            String circle = geo.getJSONObject(i).getString("CIRCLE");
            if ("PAN-INDIA".equals(r.get("access")) || circle.equalsIgnoreCase(r.get("registered_circle"))) out.add(circle);
        }
        return out;
    }

    /** SSAs of the circle for PAN-INDIA and CIRCLE users, of the user's BA for BA users, else the user's own SSA. */
    private static Set<String> ssas(Request r, String ownSsa, String ba) throws Exception {
        Set<String> out = new LinkedHashSet<>();
        JSONArray geo = Data.table("geo");
        String access = r.get("access");
        for (int i = 0; i < geo.length(); i++) {
            JSONObject row = geo.getJSONObject(i);
            if (!Data.any(r.get("circle")) && !row.getString("CIRCLE").equalsIgnoreCase(r.get("circle"))) continue;
            boolean wide = "PAN-INDIA".equals(access) || "CIRCLE".equals(access);
            boolean inBa = "BA".equals(access) && !ba.isEmpty() && row.getString("BA").equalsIgnoreCase(ba);
            if (wide || inBa || row.getString("SSA").equalsIgnoreCase(ownSsa)) out.add(row.getString("SSA"));
        }
        return out;
    }

    private static String list(String column, Set<String> values) throws Exception {
        JSONArray rows = new JSONArray();
        for (String v : values) rows.put(new JSONObject().put(column, v));
        return Data.rowset(rows, "No " + column + " found");
    }
}
