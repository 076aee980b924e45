/*
 * Feeds a RecyclerView with order rows and filters them by free text. Two lists are kept: fullList
 * is the source that filtering always scans, and filteredList is what the rows are drawn from.
 * updateData resets both and clears any active filter. The Filter builds a new list from fullList
 * and publishResults swaps it in as filteredList. Each row is bound from filteredList by position,
 * gets a status colour, and passes clicks on to the OnItemClickListener.
 */
package bsnl.bsnl_teevra.utils;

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

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> implements Filterable {


    private final Context context;
    /**
     * The filter reads from this list and never changes it, so clearing the search can bring every
     * row back.
     */
    private final List<OrderItem> fullList; // complete list
    /**
     * Rows are drawn from this list, and getItemCount comes from it, so it must be swapped before
     * notifyDataSetChanged runs.
     */
    private List<OrderItem> filteredList; // filtered list
    private final OnItemClickListener listener;
    public OrderAdapter(Context context, List<OrderItem> filteredList,
                        OnItemClickListener listener) {

        this.context = context;
        this.listener = listener;
        // fullList is a new copy, while the caller's own list object becomes filteredList. Changes
        // the caller makes later show up in the rows but not in what filtering searches.
        this.fullList = new ArrayList<>(filteredList);
        this.filteredList = filteredList;
    }
    // Method to update full and filtered data
    public void updateData(List<OrderItem> newData) {
        // fullList is final, so it is refilled in place. filteredList is replaced with a fresh
        // copy, which drops any filter until the filter runs again.
        fullList.clear();
        fullList.addAll(newData);
        filteredList = new ArrayList<>(newData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_fms_cust_latlong, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        holder.bind(filteredList.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    // Interface to handle click events
    public interface OnItemClickListener {
        void onItemClick(OrderItem item);
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtPhone, txtOrder, txtName, txtAddress, txtMobile,
                txtServiceType, txtOrderDate, txtOrderStatus;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtPhone = itemView.findViewById(R.id.txtPhone);
            txtOrder = itemView.findViewById(R.id.txtOrder);
            txtName = itemView.findViewById(R.id.txtName);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtMobile = itemView.findViewById(R.id.txtMobile);
            txtServiceType = itemView.findViewById(R.id.txtServiceType);
            txtOrderDate = itemView.findViewById(R.id.txtOrderDate);
            txtOrderStatus = itemView.findViewById(R.id.txtOrderStatus);
        }

        public void bind(final OrderItem item, int position, final OnItemClickListener listener) {
            // The serial number comes from the position in the filtered list. For example, an
            // order that is tenth overall but third after filtering shows "3".
            txtSrno.setText(String.valueOf(position + 1));
            txtPhone.setText(item.PHONE_NO);
            // The pending count is shown in parentheses, so "2" is shown as "(2)".
            txtOrder.setText("(" + item.ORDERS_PENDING + ")");
            txtName.setText(item.CUSTOMER_NAME);
            txtAddress.setText(item.FULL_ADDRESS);
            txtMobile.setText(item.MOBILE_NO);
            txtServiceType.setText(item.SERVICE_TYPE);
            txtOrderDate.setText(item.ORDER_DATE);
            txtOrderStatus.setText(item.ORDER_STATUS);

            // A status matching "completed" in any letter case turns green, and every other status
            // turns red.
            if(item.ORDER_STATUS.equalsIgnoreCase("completed")) {
                txtOrderStatus.setTextColor(ContextCompat.getColor(txtOrderStatus.getContext(), R.color.colorGreen));
            }else {
                txtOrderStatus.setTextColor(ContextCompat.getColor(txtOrderStatus.getContext(), R.color.colorRed));
            }

            // Handle click event on the entire item view
            itemView.setOnClickListener(v -> listener.onItemClick(item));
        }
    } // End of OrderViewHolder

    @Override
    public Filter getFilter() {
        return filter;
    }

    // Filter logic
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<OrderItem> filtered = new ArrayList<>();

            // A null or empty query shows everything in fullList again.
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(fullList);
            } else {
                // Both the query and the fields are lowercased, so matching is a case-insensitive
                // substring test. For example, " FTTH " becomes "ftth" and matches a service type
                // of "FTTH". Only name, phone, service type, status and pending count are
                // searched, not address or mobile.
                String pattern = constraint.toString().toLowerCase().trim();

                for (OrderItem item : fullList) {
                    if (item.CUSTOMER_NAME.toLowerCase().contains(pattern) ||
                            item.PHONE_NO.toLowerCase().contains(pattern) ||
                            item.SERVICE_TYPE.toLowerCase().contains(pattern) ||
                            item.ORDER_STATUS.toLowerCase().contains(pattern) ||
                            item.ORDERS_PENDING.toLowerCase().contains(pattern)) {
                        filtered.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filtered;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls publishResults on the UI thread, so the list can be replaced here and
            // the view refreshed at once.
            filteredList = (List<OrderItem>) results.values;
            notifyDataSetChanged();
        }
    };

}
