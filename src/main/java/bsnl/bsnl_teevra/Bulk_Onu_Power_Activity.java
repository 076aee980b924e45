/*
 * Parses the rowset array from the launching intent into one list of items, numbered from 1.
 * Copies of that list go to two lists shown side by side, a frozen one and a scrollable one. A
 * shared scroll listener moves each list by the same amount as the other, so their rows stay
 * aligned. Typing in the search box builds a filtered list from the full one and gives it to both
 * adapters. The header icon returns to the dashboard.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.utils.BulkOnuPowerAdapterFrozen;
import bsnl.bsnl_teevra.utils.BulkOnuPowerAdapterScroll;
import bsnl.bsnl_teevra.utils.BulkOnuPowerDataItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the ONUs of one OLT with their optical power. RESPONSE is the whole bulk/BulkOnuPowerList.php
 * answer (status true), IP the OLT's address; the telephone column stays put while the others scroll.
 */
public class Bulk_Onu_Power_Activity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgHeader;
    private TextView txtHeader;
    private EditText etSearch;
    private RecyclerView frozenRecyclerView, scrollableRecyclerView;
    private BulkOnuPowerAdapterFrozen frozenAdapter;
    private BulkOnuPowerAdapterScroll scrollableAdapter;
    /**
     * Set while one list is being moved to follow the other, so the follower's own scroll callback
     * does not push the first list back.
     */
    private boolean isScrolling = false;
    /**
     * The full parsed list; filtering always starts from it, never from what the adapters
     * currently show.
     */
    private List<BulkOnuPowerDataItem> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_onu_power_activity);

        imgHeader = findViewById(R.id.imgHeader);
        txtHeader = findViewById(R.id.txtHeader);
        etSearch = findViewById(R.id.etSearch);
        frozenRecyclerView = findViewById(R.id.frozenRecyclerView);
        scrollableRecyclerView = findViewById(R.id.ScrollableBodyRecyclerView);
        frozenRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        scrollableRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        String ip = getIntent().getStringExtra("IP");
        try {
            // Rows are read with optString, so a missing key yields an empty string rather than an
            // error; a missing rowset or bad JSON jumps to the catch.
            JSONArray rowset = new JSONObject(getIntent().getStringExtra("RESPONSE")).getJSONArray("rowset");
            for (int i = 0; i < rowset.length(); i++) {
                JSONObject row = rowset.getJSONObject(i);
                // The last argument is a 1-based position: the third row, i = 2, gets 3.
                dataList.add(new BulkOnuPowerDataItem(row.optString("TELEPHONE"), row.optString("USERNAME"),
                        row.optString("STATUS"), row.optString("CVLAN"), row.optString("MAC"), row.optString("PORT"),
                        row.optString("TX_POWER"), row.optString("RX_POWER"), row.optString("DISTANCE"), i + 1));
            }
        } catch (JSONException e) {
            // Rows parsed before the failure stay in the list and are still shown.
            new AlertHelperclass().ntoast(e.toString(), getApplicationContext());
        }
        // The count is of all parsed rows and is not updated when the search narrows the list.
        txtHeader.setText("ONU POWER LIST (" + ip + ") : " + dataList.size());

        frozenAdapter = new BulkOnuPowerAdapterFrozen(new ArrayList<>(dataList));
        scrollableAdapter = new BulkOnuPowerAdapterScroll(new ArrayList<>(dataList));
        frozenRecyclerView.setAdapter(frozenAdapter);
        scrollableRecyclerView.setAdapter(scrollableAdapter);

        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollBy on the other list fires its onScrolled at once, and with the flag set
                // that call does nothing. Example: a drag of dy = 12 on the frozen list scrolls
                // the other list by 12, and the other list's callback is ignored instead of
                // scrolling the frozen list again.
                if (!isScrolling) {
                    isScrolling = true;
                    if (recyclerView == frozenRecyclerView) {
                        scrollableRecyclerView.scrollBy(dx, dy);
                    } else {
                        frozenRecyclerView.scrollBy(dx, dy);
                    }
                    isScrolling = false;
                }
            }
        };
        frozenRecyclerView.addOnScrollListener(scrollListener);
        scrollableRecyclerView.addOnScrollListener(scrollListener);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased here and each field is lowercased in filterData, so
                // matching ignores case.
                filterData(s.toString().toLowerCase());
            }
        });
        imgHeader.setOnClickListener(this);
    }

    private void filterData(String query) {
        List<BulkOnuPowerDataItem> filtered = new ArrayList<>();
        for (BulkOnuPowerDataItem item : dataList) {
            // Only telephone, user name, status, MAC and port are searched; an empty query is
            // contained in every string, so clearing the box brings back all rows.
            if (item.getTelephone().toLowerCase().contains(query) || item.getUsername().toLowerCase().contains(query)
                    || item.getStatus().toLowerCase().contains(query) || item.getOntMac().toLowerCase().contains(query)
                    || item.getPort().toLowerCase().contains(query)) {
                filtered.add(item);
            }
        }
        // Both adapters get the same list, which keeps row n of the frozen column beside row n of
        // the scrolling columns.
        frozenAdapter.updateData(filtered);
        scrollableAdapter.updateData(filtered);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgHeader) {
            Intent intent = new Intent(Bulk_Onu_Power_Activity.this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
