/*
 * Ties the four adapters of one report to a shared data state. originalRows holds the full data
 * set and must be set before filter does anything. filter always searches originalRows, so every
 * change to the search text recomputes from the full set. updateData pushes the result to both
 * body adapters so frozen and scrolling rows stay in step. attachSearch wires an EditText so that
 * each text change runs filter.
 */
package bsnl.bsnl_teevra.reports;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.json.JSONArray;

public class ReportHolder {

    public ScrollableHeaderAdapter headerAdapter;
    public ScrollableBodyAdapter bodyAdapter;

    public FrozenHeaderAdapter frozenHeaderAdapter;
    public FrozenBodyAdapter frozenBodyAdapter;

    public ReportConfig config;

    // Current filtered data
    public JSONArray currentRows;

    // Original untouched data
    public JSONArray originalRows;

    private TextWatcher searchWatcher;

    /**
     * Either body adapter may be null, and only the ones present are updated. Both receive the
     * same array instance.
     */
    public void updateData(JSONArray rows) {

        currentRows = rows;

        if (bodyAdapter != null) {
            bodyAdapter.updateData(rows);
        }

        if (frozenBodyAdapter != null) {
            frozenBodyAdapter.updateData(rows);
        }
    }

    public void filter(String search) {

        if (originalRows == null) {
            return;
        }

        JSONArray filtered =
                ReportFilter.filter(originalRows, search);

        updateData(filtered);
    }

    public void reset() {
        updateData(originalRows);
    }

    /**
     * Removes the watcher this holder added earlier from the given field, so attaching again does
     * not make each edit filter twice.
     */
    public void attachSearch(EditText editText) {

        if (editText == null) return;

        if (searchWatcher != null) {
            editText.removeTextChangedListener(searchWatcher);
        }

        searchWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after
            ) {}

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count
            ) {}

            // Filtering runs after every edit, on the main thread, and scans all original rows.
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        };

        editText.addTextChangedListener(searchWatcher);
    }

    public JSONArray getCurrentRows() {
        return currentRows;
    }

    public JSONArray getOriginalRows() {
        return originalRows;
    }
}
