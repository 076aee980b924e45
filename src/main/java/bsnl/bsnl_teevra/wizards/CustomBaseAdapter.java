/*
 * Fills a list of rows from a JSONArray, one JSON object per position. getView inflates a fresh
 * custom_bulk_power row on every call and reads nine string fields from the object at that
 * position. It writes them into the row's text views and colors status and login red or green.
 * startvalue is added to the printed serial number, so a later page of results continues the
 * numbering of earlier ones.
 */
package bsnl.bsnl_teevra.wizards;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bsnl.bsnl_teevra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomBaseAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    JSONArray jsonArray;
    int startvalue;
    Activity parent,parentview;
    LayoutInflater inflator;

    /**
     * value must not be null, since getCount calls length on it with no check.
     */
    public CustomBaseAdapter(Context ctx, JSONArray value,int startvalue){
        this.context = ctx;
        this.jsonArray = value;
        this.layoutInflater = LayoutInflater.from(ctx);
        this.inflator = LayoutInflater.from(ctx);
        this.startvalue=startvalue;
    }
    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and id 0 below for every position, so row data is reachable only
        // through the array given to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row inflated on each call, so no row view is reused
        // while scrolling.
        convertView = layoutInflater.inflate(R.layout.custom_bulk_power, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10); // left, top, right, bottom in pixels
        convertView.setLayoutParams(params);

        TextView srno = convertView.findViewById(R.id.txt_srno);
        TextView firm = convertView.findViewById(R.id.txt_firm);
        TextView location = convertView.findViewById(R.id.txt_location);
        TextView ip = convertView.findViewById(R.id.txt_ip);
        TextView vlan = convertView.findViewById(R.id.txt_vlan);
        TextView make = convertView.findViewById(R.id.txt_make);
        TextView status = convertView.findViewById(R.id.txt_status);
        TextView olt_type = convertView.findViewById(R.id.txt_id);

        // txt_id always gets this fixed label, never a value from the JSON.
        olt_type.setText("OLT-TYPE");
        TextView manugeable = convertView.findViewById(R.id.txt_manageable);
        TextView login = convertView.findViewById(R.id.txt_login);
        JSONObject jsonObject;
        try {
            // All getString calls run before any setText, so one missing key throws JSONException
            // before any field is filled; the row then keeps only its layout text plus the
            // OLT-TYPE label.
            jsonObject=jsonArray.getJSONObject(position );
            String FIRM=jsonObject.getString("FMS_FIRM_NAME").trim();
            String LOCATION=jsonObject.getString("LOCATION").trim();
            String OLT_IP=jsonObject.getString("OLT_IP").trim();
            String OLT_VLAN=jsonObject.getString("OLT_VLAN").trim();
            String NAS_IP=jsonObject.getString("NAS_IP").trim();
            String OLT_MAKE=jsonObject.getString("OLT_MAKE").trim();
            String OLT_STATUS=jsonObject.getString("OLT_STATUS").trim();
            String OLT_MANAGEMENT=jsonObject.getString("OLT_CHIPSET").trim();
            String LOGIN=jsonObject.getString("LOGIN").trim();

            // The number is one-based and offset: startvalue 20 and position 0 give 21.
            srno.setText(String.valueOf(startvalue+position+1));
            firm.setText(FIRM);
            location.setText("("+LOCATION+")");
            ip.setText(OLT_IP);
            vlan.setText(OLT_VLAN);
            make.setText(OLT_MAKE);
            status.setText(OLT_STATUS);
            // The comparison is exact and case-sensitive on the trimmed value, so any other
            // status, including "online", is shown red.
            if(OLT_STATUS.equals("ONLINE")){
                status.setTextColor(context.getResources().getColor(R.color.colorGreen));
            }else{
                status.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
            manugeable.setText(OLT_MANAGEMENT);
            // The text is upper-cased but the check below uses the trimmed original, so "pending"
            // shows as PENDING in green; only exact "PENDING" turns red.
            login.setText(LOGIN.toUpperCase());
            if(LOGIN.equals("PENDING")){
                login.setTextColor(context.getResources().getColor(R.color.colorRed));
            }else{
                login.setTextColor(context.getResources().getColor(R.color.colorGreen));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
