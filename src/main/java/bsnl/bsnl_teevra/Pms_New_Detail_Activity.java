/*
 * Shows the detail of one monitored device passed in through Intent extras, including a JSON
 * traffic blob whose UPLINK_TRAFFIC entries each become a tappable card with in and out traffic
 * gauges. Tapping a card posts to the traffic endpoint for a six-hour history and opens a dialog
 * with a two-line chart, whose popup menu re-requests 6, 12, 18 or 24 hours and redraws that same
 * chart in place. The credential fields and device id read in onCreate are sent as headers on
 * every request, so onCreate must run before any fetch. Parse and network failures all end in one
 * shared error dialog.
 */
package bsnl.bsnl_teevra;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.CustomAnimationUtils;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;
import com.ekn.gruzer.gaugelibrary.ArcGauge;
import com.ekn.gruzer.gaugelibrary.Range;
import com.ekn.gruzer.gaugelibrary.contract.ValueFormatter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pms_New_Detail_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imageView;
    private LinearLayout lay_pms_display;
    private CardView CardUplink;
    /**
     * Container that gets one gauge card per uplink interface, appended in the order the JSON keys
     * are iterated.
     */
    private LinearLayout LayUplink;

    private TextView txtDesc,txtLocation,txtIp,txtVlan,txtStatus,txtPing,txtSystime,txtSampledtime;

    /**
     * Replaced in onCreate by the screen width in pixels; each gauge card is made half this tall,
     * so a 1080-pixel-wide screen gives 540-pixel cards.
     */
    private int DisplayWidth=500;
    private SharedPreferences sharedPreferences;
    /**
     * Filled once in onCreate and null when a preference key is absent; the username, password and
     * device id are sent as request headers by both fetch methods.
     */
    private String Pref_Username,Pref_Password,Pref_Randkey,androidId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pms_new_detail_activity);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DisplayWidth=metrics.widthPixels;

        sharedPreferences = getSharedPreferences("myloginpreference", MODE_PRIVATE);
        Pref_Username = sharedPreferences.getString("username_Key",null);
        Pref_Password = sharedPreferences.getString("password_Key",null);
        Pref_Randkey = sharedPreferences.getString("rand_Key",null);
        // The device id is later sent as the Bearer value of the Authorization header.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Any of these extras is null if the caller did not set it; TRAFFIC must hold the JSON
        // object parsed below.
        String Circle=getIntent().getStringExtra("CIRCLE");
        String SSA=getIntent().getStringExtra("SSA");
        String Desc=getIntent().getStringExtra("DESC");
        String Location=getIntent().getStringExtra("LOCATION");
        String Ip=getIntent().getStringExtra("IP");
        String Vlan=getIntent().getStringExtra("VLAN");
        String NasIP= getIntent().getStringExtra("NASIP");
        String Status=getIntent().getStringExtra("STATUS");
        String SampledTime=getIntent().getStringExtra("TIMESTAMP");
        String Traffic=getIntent().getStringExtra("TRAFFIC");

        imageView=findViewById(R.id.imgHeader);
        lay_pms_display=findViewById(R.id.lay_pms_display);

        CardUplink=findViewById(R.id.CardUplink);
        LayUplink=findViewById(R.id.LayUplink);

        txtDesc=findViewById(R.id.txtDesc);
        txtLocation=findViewById(R.id.txtLocation);
        txtIp=findViewById(R.id.txtIp);
        txtVlan=findViewById(R.id.txtVlan);
        txtStatus=findViewById(R.id.txtStatus);
        txtPing=findViewById(R.id.txtPing);
        txtSystime=findViewById(R.id.txtSystime);
        txtSampledtime=findViewById(R.id.txtSampledtime);

        // Only the header image is registered, so onClick needs to handle just that id.
        imageView.setOnClickListener(this);

        // A null or malformed TRAFFIC string, or a missing PING, SYS_UPTIME or UPLINK_TRAFFIC key,
        // throws JSONException here. That stops the rest of the block, so no cards are added after
        // the failing point.
        try {
            JSONObject OverallJson=new JSONObject(Traffic);
            String Ping=OverallJson.getString("PING");
            String SysTime=OverallJson.getString("SYS_UPTIME");
            txtDesc.setText(Desc);
            txtLocation.setText(Location);
            txtIp.setText(Ip);
            txtVlan.setText(Vlan);
            txtStatus.setText(Status);
            // The match ignores case, so "Online" and "ONLINE" are shown green; every other value
            // is shown red.
            if(Status.equalsIgnoreCase("online")){
                txtStatus.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
            }else{
                txtStatus.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            }
            txtPing.setText(Ping);
            txtSystime.setText(SysTime);
            txtSampledtime.setText(SampledTime);
            JSONObject UplinkTraffic=OverallJson.getJSONObject("UPLINK_TRAFFIC");

            // Each key names one uplink interface, and its value must be an object holding
            // OP_STATUS, IN_TRAFFIC and OUT_TRAFFIC.
            Iterator<String> keys = UplinkTraffic.keys();
            while (keys.hasNext()) {
                String Key = keys.next();
                JSONObject Uplink = UplinkTraffic.getJSONObject(Key);
                String OpStatus=Uplink.getString("OP_STATUS");
                String InTraffic=Uplink.getString("IN_TRAFFIC");
                String OutTraffic=Uplink.getString("OUT_TRAFFIC");
                // AddGaugeView parses all three values as integers, so they must be whole-number
                // strings.
                View view = AddGaugeView("UPLINK INTERFACE : "+Key.toUpperCase(),OpStatus,InTraffic,OutTraffic);
                // The anonymous listener captures these values along with this iteration's Key, so
                // each card fetches the history of its own interface.
                String CircleName=Circle;
                String SsaName=SSA;
                View.OnClickListener listener;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first fetch always asks for six hours, which matches the label the
                        // dialog shows when it opens.
                        GetTrafficDetail(CircleName,SsaName,Ip,Vlan,NasIP,Key,"6hr");
                    }
                };
                view.setOnClickListener(listener);
                LayUplink.addView(view);
            }
        }catch (JSONException ex){
            showErrorDialog(ex.toString());
        }

    }

    @Override
    public void onClick(View v) {
        // CLEAR_TOP removes the activities above an existing dashboard in the back stack before it
        // is shown, and finish drops this screen as well.
        if(v.getId()==R.id.imgHeader){
            Intent intent = new Intent(this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Posts the query for one interface, then turns each row of the returned rowset into a point
     * on the in series, a point on the out series and a time label at the same index. On success
     * it opens a new chart dialog. SsaName is only passed on to the dialog.
     */
    private void GetTrafficDetail(String CircleName,String SsaName,String Ip,String Vlan,String NasIP,String Interface,   String Duration){
        List<Entry> uplink_value_in = new ArrayList<>();
        List<Entry> uplink_value_out = new ArrayList<>();
        List<String> time = new ArrayList<>();
        // Initialize the helper
        VolleyPostRequestHelper volleyHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew)+"pms/PmsTraffic.php");

        volleyHelper.addParam("circle", CircleName);
        volleyHelper.addParam("interface", Interface);
        volleyHelper.addParam("olt_ip", Ip);
        volleyHelper.addParam("olt_vlan", Vlan);
        volleyHelper.addParam("nas_ip", NasIP);
        volleyHelper.addParam("duration", Duration);
        // These three headers carry the identity for every traffic request, and the same headers
        // are sent by GetTrafficDetailAndUpdate.
        volleyHelper.addHeader("Authorization","Bearer " + androidId);
        volleyHelper.addHeader("Username", Pref_Username);
        volleyHelper.addHeader("Password", Pref_Password);

        volleyHelper.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject ResJson = new JSONObject(result);
                    Boolean Status = ResJson.getBoolean("status");
                    // When status is false, the server's message is shown instead of opening a
                    // chart.
                    if (Status) {
                        JSONArray ResArray = ResJson.getJSONArray("rowset");
                        for (int i = 0; i < ResArray.length(); i++) {
                            JSONObject responseObject = ResArray.getJSONObject(i);
                            // The server timestamp must match yyyy-MM-dd HH:mm:ss and is
                            // relabelled with day, short month name and hour:minute, so a reading
                            // at 14:05:30 ends with "14:05" and the seconds are dropped.
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(responseObject.getString("TIMESTAMP"));
                            String formattedTime = new SimpleDateFormat("dd-MMM, HH:mm").format(date);
                            // A value that can't be read as a number throws JSONException, which
                            // is caught below and shown in the error dialog.
                            int inTraff = responseObject.getInt("IN_TRAFFIC");
                            int outTraff = responseObject.getInt("OUT_TRAFFIC");
                            time.add(formattedTime);
                            // The x value is the row index, not the time, and the label for x = i
                            // is time.get(i), so the three lists must stay the same length and in
                            // the same order.
                            uplink_value_in.add(new Entry((float) i, inTraff));
                            uplink_value_out.add(new Entry((float) i, outTraff));
                        }
                        OpenTrafficDialog(CircleName, SsaName, Ip, Vlan, NasIP, Interface, uplink_value_in, uplink_value_out, time);

                    } else {
                        String Msg = ResJson.getString("message");
                        showErrorDialog(Msg);
                    }
                } catch (JSONException e) {
                    showErrorDialog(e.toString());

                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
            @Override
            public void onError(VolleyError error) {
                // VolleyErrorHelper turns the Volley error into display text for the dialog.
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                String errorMessage = errorHelper.onErrorResponse(error, getApplicationContext());
                showErrorDialog(errorMessage);
            }
        },60000);
    }

    /**
     * Sends the same request as GetTrafficDetail, but redraws the chart passed in instead of
     * building a new dialog, so repeated menu choices keep reusing one chart.
     */
    private void GetTrafficDetailAndUpdate(String CircleName,String SsaName,String Ip,String Vlan,String NasIP,String Interface,   String Duration,LineChart mychart){
        List<Entry> uplink_value_in = new ArrayList<>();
        List<Entry> uplink_value_out = new ArrayList<>();
        List<String> time = new ArrayList<>();
        // Initialize the helper
        VolleyPostRequestHelper volleyHelper = new VolleyPostRequestHelper(getString(R.string.ServerNew)+"pms/PmsTraffic.php");

        volleyHelper.addParam("circle", CircleName);
        volleyHelper.addParam("interface", Interface);
        volleyHelper.addParam("olt_ip", Ip);
        volleyHelper.addParam("olt_vlan", Vlan);
        volleyHelper.addParam("nas_ip", NasIP);
        volleyHelper.addParam("duration", Duration);
        volleyHelper.addHeader("Authorization","Bearer " + androidId);
        volleyHelper.addHeader("Username", Pref_Username);
        volleyHelper.addHeader("Password", Pref_Password);

        volleyHelper.execute(this, new VolleyPostRequestHelper.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject ResJson = new JSONObject(result);
                    Boolean Status = ResJson.getBoolean("status");
                    if (Status) {
                        JSONArray ResArray = ResJson.getJSONArray("rowset");
                        for (int i = 0; i < ResArray.length(); i++) {
                            JSONObject responseObject = ResArray.getJSONObject(i);
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(responseObject.getString("TIMESTAMP"));
                            String formattedTime = new SimpleDateFormat("dd-MMM, HH:mm").format(date);
                            int inTraff = responseObject.getInt("IN_TRAFFIC");
                            int outTraff = responseObject.getInt("OUT_TRAFFIC");
                            time.add(formattedTime);
                            uplink_value_in.add(new Entry((float) i, inTraff));
                            uplink_value_out.add(new Entry((float) i, outTraff));
                        }
                        // This replaces the chart's data in place. On failure the chart keeps the
                        // series it had before.
                        UpdateTrafficChart(mychart, uplink_value_in, uplink_value_out, time);
                    } else {
                        String Msg = ResJson.getString("message");
                        showErrorDialog(Msg);
                    }
                } catch (JSONException e) {
                    showErrorDialog(e.toString());

                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
            @Override
            public void onError(VolleyError error) {
                VolleyErrorHelper errorHelper = new VolleyErrorHelper();
                String errorMessage = errorHelper.onErrorResponse(error, getApplicationContext());
                showErrorDialog(errorMessage);
            }
        },60000);
    }

    /**
     * Builds the traffic dialog at full width and wrapped height, with a transparent window
     * background so that only the layout's own drawing shows. Tapping outside or pressing back
     * closes it. The menu handler captures the same device arguments, so each re-fetch targets the
     * same interface.
     */
    private void OpenTrafficDialog(String Circle, String SSA, String OltIP,String Vlan,String NasIP,String Interface,
                                   List<Entry> InValue,  List<Entry> OutValue, List<String> time) {
        TextView txtDuration,TxtInterface;
        ImageButton menuButton;
        LineChart myChart;
        String InterfaceName="UPLINK INTERFACE : "+Interface.toUpperCase();
        Dialog dialog = new Dialog(this, R.style.AppDialogTheme);
        dialog.setContentView(R.layout.custom_pms_traffic);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        txtDuration = dialog.findViewById(R.id.txtDuration);
        TxtInterface = dialog.findViewById(R.id.txtInterface);
        menuButton = dialog.findViewById(R.id.menuButton);
        myChart = dialog.findViewById(R.id.myChart);
        // Fixed at six hours because GetTrafficDetail always asks for the 6hr duration first.
        txtDuration.setText("(6Hr Traffic)");
        TxtInterface.setText(InterfaceName);
        CustomAnimationUtils.fadeInDialog(this, dialog);
        dialog.show();
        // The first series is already in hand, so it is drawn straight away without another
        // request.
        UpdateTrafficChart(myChart, InValue, OutValue, time);
        menuButton.setOnClickListener(view -> {
            ContextThemeWrapper contextWrapper = new ContextThemeWrapper(menuButton.getContext(), R.style.RoundedPopupMenu);
            PopupMenu popupMenu = new PopupMenu(contextWrapper, view);
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            menuInflater.inflate(R.menu.new_snmp, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener((MenuItem menuItem) -> {
                // Each choice changes the label before its request is sent, so after a failed
                // request the label shows the new duration while the chart still holds the old
                // series.
                switch (menuItem.getItemId()) {
                    case R.id.snmp_6:
                        txtDuration.setText("(6Hr Traffic)");
                        GetTrafficDetailAndUpdate(Circle, SSA, OltIP, Vlan, NasIP, Interface, "6hr", myChart);
                        return true;
                    case R.id.snmp_12:
                        txtDuration.setText("(12Hr Traffic)");
                        GetTrafficDetailAndUpdate(Circle, SSA, OltIP, Vlan, NasIP, Interface, "12hr", myChart);
                        return true;
                    case R.id.snmp_18:
                        txtDuration.setText("(18Hr Traffic)");
                        GetTrafficDetailAndUpdate(Circle, SSA, OltIP, Vlan, NasIP, Interface, "18hr", myChart);
                        return true;
                    case R.id.snmp_24:
                        txtDuration.setText("(24Hr Traffic)");
                        GetTrafficDetailAndUpdate(Circle, SSA, OltIP, Vlan, NasIP, Interface, "24hr", myChart);
                        return true;
                    // Returning false for an unknown item tells PopupMenu that the click was not
                    // handled.
                    default:
                        return false;
                }
            });
            // Show the popup menu
            popupMenu.show();
        });
    }
    /**
     * Builds a fresh LineData from the two series on every call and sets it on the chart,
     * replacing any earlier data. The time list is cast to ArrayList for the marker, so callers
     * must pass an ArrayList, as both fetch methods do.
     */
    private void UpdateTrafficChart(LineChart mychart,  List<Entry> InValue, List<Entry> OutValue,  List<String> time) {
        // LineDataSet for uplink value in
        LineDataSet inDataSet = new LineDataSet(InValue, "IN-TRAFFIC");
        inDataSet.setColor(Color.BLUE);
        inDataSet.setDrawFilled(true);
        inDataSet.setFillColor(Color.parseColor("#cce6ff")); // Custom colors
        inDataSet.setDrawValues(false);
        inDataSet.setDrawCircles(false);

        // LineDataSet for uplink value out
        LineDataSet outDataSet = new LineDataSet(OutValue, "OUT-TRAFFIC");
        outDataSet.setColor(Color.RED);
        outDataSet.setDrawFilled(true);
        outDataSet.setFillColor(Color.parseColor("#e6ccff")); // Custom colors
        outDataSet.setDrawValues(false);
        outDataSet.setDrawCircles(false);

        // Horizontal Bezier mode smooths each line between samples, and the filled areas below it
        // are still drawn.
        inDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        inDataSet.setLineWidth(1f);

        outDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        outDataSet.setLineWidth(1f);


        // Creating LineData and adding the DataSets
        LineData lineData = new LineData(inDataSet, outDataSet);
        // The marker receives the unit text and the time labels so it can show the value and time
        // of a touched point.
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view, "Kbps", (ArrayList<String>) time);
        mv.setChartView(mychart); // For setting up the chart view
        // Set the marker view
        mychart.setMarker(mv);

        // Only the left axis shows values; the right axis shows no labels and no grid.
        mychart.getAxisRight().setDrawLabels(false);
        mychart.getDescription().setEnabled(false);
        mychart.getLegend().setEnabled(false);

        // Set the X Axis labels and properties
        XAxis xAxis = mychart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Starting the x axis at 0 lines it up with the first row index.
        xAxis.setAxisMinimum(0); // Set the minimum value
        // The label count asks for one label per sample, but with force set to false the chart may
        // draw fewer labels.
        mychart.getXAxis().setLabelCount(time.size(), false);

        // Use IndexAxisValueFormatter to set X axis labels
        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(time);
        xAxis.setValueFormatter(formatter);

        // Set the label rotation angle
        xAxis.setLabelRotationAngle(-90); // Rotate up (anti-clockwise)

        // Y-Axis properties
        YAxis leftAxis = mychart.getAxisLeft();

        leftAxis.setAxisMinimum(0f); // Minimum value for left Y Axis

        leftAxis.setGranularityEnabled(true);
        // With granularity on, the left-axis labels are at least 10000 apart, so a peak of 45000
        // gets labels no closer than 10000.
        leftAxis.setGranularity(10000f);
        leftAxis.setDrawGridLines(false);
        mychart.getAxisLeft().setLabelCount(time.size(), false);
        mychart.getAxisRight().setDrawGridLines(false);

        // Add padding and margins
        mychart.setExtraBottomOffset(10f);  // Extra padding at the bottom
        mychart.setExtraLeftOffset(0f);    // Extra padding on the left
        mychart.setExtraRightOffset(0f);

        // Animate the chart
        mychart.animateX(1000);

        // Update the chart data
        mychart.setData(lineData);
        // invalidate asks the chart to redraw with the data that was just set.
        mychart.invalidate();
    }

    /**
     * Builds one inflated card for an interface, with two arc gauges on a 0 to 1,000,000 scale.
     * Each gauge is coloured green up to 700000, orange up to 850000 and red up to the top. The
     * trimmed strings are parsed with Integer.parseInt, so decimals or blank values throw
     * NumberFormatException.
     */
    private View AddGaugeView(String PortName,String PortStatus,String InValue,String OutValue){
        int portStatus = Integer.parseInt(PortStatus.trim());
        int InTraff = Integer.parseInt(InValue.trim());
        int OutTraff = Integer.parseInt(OutValue.trim());
        // The values are integers, so the optional decimals never appear: 1234567 is shown as
        // "1,234,567 Kbps".
        DecimalFormat df = new DecimalFormat("#,###,###.##");
        Range range1 = new Range();
        range1.setColor(ContextCompat.getColor(Pms_New_Detail_Activity.this, R.color.colorGreen));
        range1.setFrom(0.0);
        range1.setTo(700000.0);
        Range range2 = new Range();
        range2.setColor(ContextCompat.getColor(Pms_New_Detail_Activity.this, R.color.colorOrange));
        range2.setFrom(700000.0);
        range2.setTo(850000.0);
        Range range3 = new Range();
        range3.setColor(ContextCompat.getColor(Pms_New_Detail_Activity.this, R.color.colorRed));
        range3.setFrom(850000.0);
        range3.setTo(1000000.0);

        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());

        // The layout is inflated with no parent, so the root's XML layout params are not applied,
        // and the params are set by hand below.
        View ItemLayout = layoutInflater.inflate(R.layout.custom_gauge1, null);
        // The card fills the container's width, and its height is half the screen width captured
        // in onCreate.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayWidth/2);

        // Set Parameters with View
        ItemLayout.setLayoutParams(parms);
        TextView txtInterface = ItemLayout.findViewById(R.id.txtInterface);
        TextView txtInterfaceStatus = ItemLayout.findViewById(R.id.txtInterfaceStatus);
        txtInterface.setText(PortName);
        // OP_STATUS 1 is shown as Up and 2 as Down; every other number is shown as Unknown, in the
        // same red as Down.
        if(portStatus==1) {
            txtInterfaceStatus.setText("(Up)");
            txtInterfaceStatus.setTextColor(ContextCompat.getColor(Pms_New_Detail_Activity.this, R.color.colorGreen));
        }else if(portStatus==2) {
            txtInterfaceStatus.setText("(Down)");
            txtInterfaceStatus.setTextColor(ContextCompat.getColor(Pms_New_Detail_Activity.this, R.color.colorRed));
        }else {
            txtInterfaceStatus.setText("(Unknown)");
            txtInterfaceStatus.setTextColor(ContextCompat.getColor(Pms_New_Detail_Activity.this, R.color.colorRed));
        }

        ArcGauge InGauge = ItemLayout.findViewById(R.id.gaugeIn);
        InGauge.addRange(range1);
        InGauge.addRange(range2);
        InGauge.addRange(range3);
        InGauge.setMinValue(0.0);
        InGauge.setMaxValue(1000000.0);
        InGauge.setValue(InTraff);
        InGauge.setUseRangeBGColor(true);
        // The formatter returns an empty string so the gauge draws no number, and the formatted
        // value with its unit goes into txtIn instead.
        InGauge.setFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(double v) {
                return "";
            }
        });
        TextView txtIn= ItemLayout.findViewById(R.id.txtIn);
        String InFinalValue=df.format(InTraff)+" Kbps";
        txtIn.setText(InFinalValue);

        ArcGauge OutGauge = ItemLayout.findViewById(R.id.gaugeOut);
        OutGauge.addRange(range1);
        OutGauge.addRange(range2);
        OutGauge.addRange(range3);
        OutGauge.setMinValue(0.0);
        OutGauge.setMaxValue(1000000.0);
        // A traffic value above 1,000,000 is still passed to the gauge as it is, while its text
        // label shows the full number.
        OutGauge.setValue(OutTraff);
        OutGauge.setUseRangeBGColor(true);
        OutGauge.setValueColor(ContextCompat.getColor(Pms_New_Detail_Activity.this, R.color.colorGreen));
        OutGauge.setFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(double v) {
                return "";
            }
        });
        TextView txtOut= ItemLayout.findViewById(R.id.txtOut);
        String OutFinalValue=df.format(OutTraff)+" Kbps";
        txtOut.setText(OutFinalValue);

        return ItemLayout;
    }
    /**
     * Network callbacks can arrive after the screen has closed, so the dialog is shown only while
     * the activity is neither finishing nor destroyed; a message that arrives later is dropped.
     * The OK button closes the dialog through the same helper that opened it.
     */
    private void showErrorDialog(String ErrorMsg) {
        AppDialogHelper dialogHelper = new AppDialogHelper(this);
        if (!isFinishing() && !isDestroyed()) {
            dialogHelper.showCustomInfoDialog(view -> {
                ImageView imgDesc = view.findViewById(R.id.img_desc);
                TextView txtAlert = view.findViewById(R.id.txt_alert);
                TextView txtError = view.findViewById(R.id.txt_error);
                TextView txtOk = view.findViewById(R.id.txt_ok);
                imgDesc.setImageResource(R.drawable.ic_new_error);
                txtAlert.setText("Error");
                txtAlert.setTypeface(Typeface.DEFAULT_BOLD);
                txtError.setText(ErrorMsg);
                txtOk.setText("OK");
                txtOk.setOnClickListener(v -> {
                    dialogHelper.dismissInfoDialog();
                });
            });
        }
    }
}
