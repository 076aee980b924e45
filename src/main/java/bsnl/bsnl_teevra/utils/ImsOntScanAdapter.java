/*
 * RecyclerView adapter that shows one numbered serial-entry row per ImsOntScanModel and writes
 * each edit straight back into that model, so the caller's list holds the current text. Each row's
 * scan icon reports the row's current position to OnScanClickListener; the adapter does nothing
 * else on that click.
 */
package bsnl.bsnl_teevra.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class ImsOntScanAdapter extends RecyclerView.Adapter<ImsOntScanAdapter.ViewHolder> {

    public interface OnScanClickListener { void onScanClick(int position); }

    /**
     * Not copied: the adapter reads and changes the caller's list, so the caller must call a
     * notify method after changing its size.
     */
    private final List<ImsOntScanModel> data;
    private final OnScanClickListener scanClickListener;

    public ImsOntScanAdapter(List<ImsOntScanModel> data, OnScanClickListener scanClickListener) {
        this.data = data;
        this.scanClickListener = scanClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_ims_ont, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImsOntScanModel item = data.get(position);
        // Row numbers are one-based, so position 0 shows 1.
        holder.txt_index.setText(String.valueOf(position + 1));

        // --- Safe TextWatcher handling ---
        if (holder.etSerial.getTag() instanceof TextWatcher) {
            // A recycled holder still carries the watcher bound to its previous item; removing it
            // first stops the setText below and later edits from writing into the wrong model.
            holder.etSerial.removeTextChangedListener((TextWatcher) holder.etSerial.getTag());
        }
        // The text is set before the new watcher is attached, so filling the field does not
        // trigger a write-back.
        holder.etSerial.setText(item.getSerialNumber());
        TextWatcher textWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and stores the trimmed text, so leading or trailing
                // spaces never reach the model even while the field shows them.
                item.setSerialNumber(s.toString().trim());
            }
            @Override public void afterTextChanged(Editable s) { }
        };
        holder.etSerial.addTextChangedListener(textWatcher);
        // The tag keeps this watcher so the next bind of this holder can find and remove it.
        holder.etSerial.setTag(textWatcher);

        // Set click listener for scan image
        holder.imgScan.setOnClickListener(v -> {
            if (scanClickListener != null) {
                // Read at click time rather than using the bound position, which goes stale after
                // insertions or removals; it can be NO_POSITION (-1) during layout changes.
                scanClickListener.onScanClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() { return data.size(); }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_index;
        EditText etSerial;
        ImageView imgScan;

        ViewHolder(View itemView) {
            super(itemView);
            txt_index = itemView.findViewById(R.id.txt_index);
            etSerial = itemView.findViewById(R.id.et_serial);
            imgScan = itemView.findViewById(R.id.img_scan);
        }
    }
}
