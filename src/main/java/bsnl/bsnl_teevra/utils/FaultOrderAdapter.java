/*
 * Shows fault dockets in a RecyclerView, one row per FaultOrderItem, with a text search and clicks
 * passed on to a listener along with an action tag. Two lists hold the state: faultOrderList is
 * what the rows and getItemCount read, and faultOrderListFull is a snapshot taken in the
 * constructor that every search runs against. The filter builds its matches on a worker thread.
 * publishResults then copies them into faultOrderList on the UI thread and redraws every row.
 */
package bsnl.bsnl_teevra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.List;

public class FaultOrderAdapter extends RecyclerView.Adapter<FaultOrderAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * The caller's own list object is kept here, not a copy, so each publishResults clears and
     * refills the caller's list in place.
     */
    private List<FaultOrderItem> faultOrderList;
    /**
     * Copied once in the constructor. Entries added to the caller's list afterwards are not in
     * this snapshot, so they are absent from the shown list after the next filter pass.
     */
    private List<FaultOrderItem> faultOrderListFull;
    private OnIncidenceClickListener listener;

    public FaultOrderAdapter(Context context, List<FaultOrderItem> faultOrderList, OnIncidenceClickListener listener) {
        this.context = context;
        this.faultOrderList = faultOrderList;
        this.faultOrderListFull = new ArrayList<>(faultOrderList);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_fms_fault, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FaultOrderItem item = faultOrderList.get(position);

        // The serial number is the 1-based position in the current filtered list, so rows renumber
        // after a search: the third visible match shows "3" wherever it sits in the full list.
        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtPhone.setText(item.getPhoneNo());

        holder.txtOrder.setText("(DOCKET NO : " + item.getDocketNo() + ")");
        holder.txtName.setText(item.getCustomerName());
        holder.txtAddress.setText(item.getAddress());
        holder.txtMobile.setText(item.getMobileNo());
        holder.txtServiceType.setText(item.getServiceType());
        holder.txtComSubType.setText(item.getCompSubType());
        // A shortCode of "select", in any letter case, marks an unassigned docket and shows
        // "UnAssigned" in red; any other code is shown as-is in green. Both branches set the
        // colour because recycled holders keep the colour from their last bind.
        if (item.getShortCode().equalsIgnoreCase("select")) {
            holder.txtAssigned.setText("UnAssigned");
            holder.txtAssigned.setTextColor(ContextCompat.getColor(context, R.color.colorRed));  // Set to RED
        } else {
            holder.txtAssigned.setText(item.getShortCode());
            holder.txtAssigned.setTextColor(ContextCompat.getColor(context, R.color.colorGreen)); // Set to GREEN
        }

        holder.txtComLogged.setText(item.getCompBkdDate());
        holder.txtComAssigned.setText(item.getAssignToFranTaskDate());
        // The pending duration string is shown raw with a suffix, for example "12" becomes "12
        // Hrs".
        holder.txtComPending.setText(item.getPendingDuration() + " Hrs");

        //Action Item click
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIncidenceClick(item, position, "ITEM_CLICK");
            }
        });
        // The two action views report the same item and position as a row tap but with the tags
        // "ASSIGN" and "CLOSE", so one listener method handles all three.
        holder.txtAssign.setOnClickListener(v -> listener.onIncidenceClick(item, position, "ASSIGN"));
        holder.txtClose.setOnClickListener(v -> listener.onIncidenceClick(item, position, "CLOSE"));
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, so it shrinks while a search is active.
        return faultOrderList.size();
    }

    @Override
    public Filter getFilter() {
        // The same Filter instance, created along with the adapter, is returned on every call.
        return faultOrderFilter;
    }

    private final Filter faultOrderFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The matches go into a fresh list instead of faultOrderList, because this method runs
            // off the UI thread and only publishResults may change the shown list.
            List<FaultOrderItem> filteredList = new ArrayList<>();

            // A null or empty query restores every entry of the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(faultOrderListFull);
            } else {
                // The query is lowercased and trimmed, then matched as a substring against phone,
                // docket, name, address and mobile, with null fields skipped. For example "ram"
                // matches the name "Ramesh" or the address "Ram Nagar". Service type, sub type and
                // shortCode are not searched.
                String pattern = constraint.toString().toLowerCase().trim();
                for (FaultOrderItem item : faultOrderListFull) {
                    if ((item.getPhoneNo() != null && item.getPhoneNo().toLowerCase().contains(pattern)) ||
                            (item.getDocketNo() != null && item.getDocketNo().toLowerCase().contains(pattern)) ||
                            (item.getCustomerName() != null && item.getCustomerName().toLowerCase().contains(pattern)) ||
                            (item.getAddress() != null && item.getAddress().toLowerCase().contains(pattern)) ||
                            (item.getMobileNo() != null && item.getMobileNo().toLowerCase().contains(pattern))) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            faultOrderList.clear();
            // The unchecked cast holds because performFiltering always stores a List of
            // FaultOrderItem in values.
            faultOrderList.addAll((List<FaultOrderItem>) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * All fourteen views are looked up once when the holder is created, so onBindViewHolder only
     * sets text, colours and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtPhone, txtOrder, txtName, txtAddress, txtMobile,
                txtServiceType,txtComSubType, txtAssigned, txtComLogged, txtComAssigned, txtComPending,txtAssign, txtClose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSrno =  itemView.findViewById(R.id.txtSrno);
            txtPhone =  itemView.findViewById(R.id.txtPhone);
            txtOrder =  itemView.findViewById(R.id.txtOrder);
            txtName =  itemView.findViewById(R.id.txtName);
            txtAddress =  itemView.findViewById(R.id.txtAddress);
            txtMobile =  itemView.findViewById(R.id.txtMobile);
            txtServiceType =  itemView.findViewById(R.id.txtServiceType);
            txtComSubType =  itemView.findViewById(R.id.txtComSubType);
            txtAssigned =  itemView.findViewById(R.id.txtAssigned);
            txtComLogged =  itemView.findViewById(R.id.txtComLogged);
            txtComAssigned =  itemView.findViewById(R.id.txtComAssigned);
            txtComPending =  itemView.findViewById(R.id.txtComPending);
            txtAssign = itemView.findViewById(R.id.txtAssign);
            txtClose = itemView.findViewById(R.id.txtClose);
        }
    }

    /**
     * action is a tag for the kind of click: "ITEM_CLICK" for the row, "ASSIGN" / "CLOSE" for the
     * row's txtAssign / txtClose.
     */
    public interface OnIncidenceClickListener {
        /**
         * position is the row's index in the filtered list at bind time, not its index in the full
         * list.
         */
        void onIncidenceClick(FaultOrderItem item, int position, String action);
    }


}
