/*
 * Shows one tab of detail rows by parsing the array named by type from the response's rowset into
 * models for a vertical list that filters live as search text is typed. newInstance packs type,
 * raw JSON and element into the arguments, onCreate copies them into fields, and onCreateView
 * parses them and chooses between the list and a message panel. An empty result replaces the list
 * with a message panel whose text depends on the type.
 */
package bsnl.bsnl_teevra;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.NetworkGlanceDetailAdapter;
import bsnl.bsnl_teevra.utils.NetworkGlanceDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network_Glance_Fragment extends Fragment {
    private TextView txtNoOffline;
    private static final String ARG_TYPE = "type";
    private static final String ARG_JSON = "json_output";
    private static final String ARG_ELEMENT = "element";
    private String type;
    private String jsonOutput;
    private String element;
    private LinearLayout layDetail, layNoOffline;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private ImageView ImgStatus;

    /**
     * Values go into the arguments bundle rather than fields, so they are restored when the
     * framework recreates the fragment.
     */
    public static Network_Glance_Fragment newInstance(String type, String jsonOutput, String element) {
        Network_Glance_Fragment fragment = new Network_Glance_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_JSON, jsonOutput);
        args.putString(ARG_ELEMENT, element);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE);
            jsonOutput = getArguments().getString(ARG_JSON);
            element = getArguments().getString(ARG_ELEMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_status, container, false);

        layDetail = view.findViewById(R.id.layDetail);
        etSearch = view.findViewById(R.id.etSearch);
        recyclerView = view.findViewById(R.id.recyclerView);
        layNoOffline = view.findViewById(R.id.layNoOffline);
        ImgStatus = view.findViewById(R.id.ImgStatus);
        txtNoOffline = view.findViewById(R.id.txtNoOffline);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Parsing runs on every view creation, using the fields set in onCreate.
        List<NetworkGlanceDetailModel> detailList = parseJson(jsonOutput, type);
        NetworkGlanceDetailAdapter adapter = new NetworkGlanceDetailAdapter(detailList, element);
        recyclerView.setAdapter(adapter);

        // A parse failure also gives an empty list and so leads to this panel. For type "OFFLINE"
        // and element "X" the text ends "No offline X found."; any other type gives the
        // all-offline message.
        if (detailList.isEmpty()) {
            layDetail.setVisibility(View.GONE);
            layNoOffline.setVisibility(View.VISIBLE);
            if(type.equals("OFFLINE")) {
                ImgStatus.setImageResource(R.drawable.a_congrates);
                txtNoOffline.setText("Congratulations!\n" +
                                "Your " + element + " network is 100% online.\n" +
                                "No offline " + element + " found.");
            } else {
                ImgStatus.setImageResource(R.drawable.a_congratesno);
                txtNoOffline.setText("Unfortunately!\n" +
                        "Your " + element + " network is 100% offline.\n" +
                                "No online " + element + " found.");
            }
        } else {
            layDetail.setVisibility(View.VISIBLE);
            layNoOffline.setVisibility(View.GONE);
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the full current text to the adapter's filter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        return view;
    }

    /**
     * Reads rowset[type] as an array. optString turns missing fields into empty text, so
     * incomplete rows still appear. A JSONException stops parsing and returns the rows added so
     * far, or an empty list if rowset or the array is missing.
     */
    private List<NetworkGlanceDetailModel> parseJson(String jsonOutput, String type) {
        List<NetworkGlanceDetailModel> detailList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonOutput);
            JSONObject rowset = jsonObject.getJSONObject("rowset");
            JSONArray array = rowset.getJSONArray(type);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                NetworkGlanceDetailModel detail = new NetworkGlanceDetailModel(
                        object.optString("DESCRIPTION"),
                        object.optString("LOCATION"),
                        object.optString("IP"),
                        object.optString("VLAN"),
                        object.optString("MAKE"),
                        object.optString("BBC"),
                        object.optString("BBC_MOBILE"),
                        object.optString("STATUS"),
                        object.optString("DURATION"),
                        object.optString("STATUS_SINCE"),
                        object.optString("SAMPLED_TIME")
                );
                detailList.add(detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailList;
    }
}
