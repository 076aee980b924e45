/*
 * Lists provisioning orders in a RecyclerView, with a text filter over name, phone, service type
 * and status. fullList is a private copy that the filter searches, and filteredList is whatever is
 * currently displayed. updateData reloads both lists. The single Filter instance swaps
 * filteredList for a new list and redraws. Each row's click hands its bound item to the listener.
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

public class ProvisionOrderAdapter extends RecyclerView.Adapter<ProvisionOrderAdapter.OrderViewHolder> implements Filterable {

    private final Context context;
    /**
     * Final, so updateData has to clear and refill it in place instead of assigning a new list.
     */
    private final List<ProvisionOrderItem> fullList;
    /**
     * Starts out as the caller's own list, not a copy. The caller's later changes to that list
     * show up until a filter pass or updateData replaces this reference.
     */
    private List<ProvisionOrderItem> filteredList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ProvisionOrderItem item);
    }

    public ProvisionOrderAdapter(Context context, List<ProvisionOrderItem> orderList, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // The copy means later changes the caller makes to orderList never reach the filter's
        // source.
        this.fullList = new ArrayList<>(orderList);
        this.filteredList = orderList;
    }

    /**
     * Sets both lists to newList's contents and shows every row. Filter text typed earlier is not
     * reapplied until the filter runs again.
     */
    public void updateData(List<ProvisionOrderItem> newList) {
        fullList.clear();
        fullList.addAll(newList);
        filteredList = new ArrayList<>(newList);
        notifyDataSetChanged();
    }
    // ----------------------------------------------------------------
    // ViewHolder
    // ----------------------------------------------------------------

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtPhone, txtOrder, txtName, txtAddress, txtMobile, txtServiceType, txtOrderDate, txtOrderStatus;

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

        /**
         * The serial shown is position + 1, so the first visible row reads "1" whatever its place
         * in fullList.
         */
        public void bind(ProvisionOrderItem item, int position, OnItemClickListener listener) {
            txtSrno.setText(String.valueOf(position + 1));
            txtPhone.setText(item.PHONE_NO);
            txtOrder.setText("(" + item.FMS_ORDER_ID + ")");
            txtName.setText(item.CUSTOMER_NAME);
            txtAddress.setText(item.FULL_ADDRESS);
            txtMobile.setText(item.MOBILE_NO);
            txtServiceType.setText(item.SERVICE_TYPE);
            txtOrderDate.setText(item.ORDER_DATE);

            // ORDER_STATUS must be non-null; it is uppercased for display and compared without
            // regard to case below.
            txtOrderStatus.setText(item.ORDER_STATUS.toUpperCase()); // Status is shown in uppercase

            // Only "open", in any case, is red; every other status, such as "closed", is green.
            if (item.ORDER_STATUS.equalsIgnoreCase("open")) {
                txtOrderStatus.setTextColor(ContextCompat.getColor(txtOrderStatus.getContext(), R.color.colorRed));
            } else {
                txtOrderStatus.setTextColor(ContextCompat.getColor(txtOrderStatus.getContext(), R.color.colorGreen));
            }


            // The click handler is replaced on every bind, so a recycled row always reports the
            // item it currently shows.
            itemView.setOnClickListener(v -> listener.onItemClick(item));
        }

    }

    // ----------------------------------------------------------------
    // Adapter
    // ----------------------------------------------------------------

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_fms_cust_latlong, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        ProvisionOrderItem item = filteredList.get(position);
        holder.bind(item, position, listener);

    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * One Filter is created per adapter and reused, so repeated getFilter calls share its queued
     * work.
     */
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ProvisionOrderItem> filtered = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(fullList);
            } else {
                // Trimming happens after the empty check, so a constraint of only spaces becomes
                // "" and matches every item.
                String pattern = constraint.toString().toLowerCase().trim();
                for (ProvisionOrderItem item : fullList) {
                    // The pattern is matched as a substring against four fields. CUSTOMER_NAME,
                    // PHONE_NO, SERVICE_TYPE and ORDER_STATUS must each be non-null.
                    if (item.CUSTOMER_NAME.toLowerCase().contains(pattern)
                            || item.PHONE_NO.toLowerCase().contains(pattern)
                            || item.SERVICE_TYPE.toLowerCase().contains(pattern)
                            || item.ORDER_STATUS.toLowerCase().contains(pattern)) {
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
            // The result list is adopted as is. fullList stays untouched, so a later empty
            // constraint can restore all rows.
            filteredList = (List<ProvisionOrderItem>) results.values;
            notifyDataSetChanged();
        }
    };
}
