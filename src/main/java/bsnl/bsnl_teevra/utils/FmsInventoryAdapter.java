/*
 * Lists inventory devices in a RecyclerView with a search filter, and each row's edit icon hands
 * that row's model to a listener. fullList is the caller's list, held by reference, and each
 * search reads it. filteredList is the adapter's own copy, which rows, the count and clicks all
 * index. Filtering rewrites only filteredList, so the caller's list is never changed. Items the
 * caller adds later become visible only after the next filter pass.
 */
package bsnl.bsnl_teevra.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.ArrayList;
import java.util.List;

public class FmsInventoryAdapter
        extends RecyclerView.Adapter<FmsInventoryAdapter.ViewHolder>
        implements Filterable {

    private Context context;
    /**
     * Held by reference and read anew on every filter pass, so later additions by the caller are
     * included in the next search.
     */
    private List<FmsInventoryModel> fullList;
    /**
     * The adapter's own copy; it is the only list that publishResults clears and refills.
     */
    private List<FmsInventoryModel> filteredList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(FmsInventoryModel model);
    }

    public FmsInventoryAdapter(Context context,
                               List<FmsInventoryModel> list,
                               OnItemClickListener listener) {

        this.context = context;
        this.fullList = list;
        this.filteredList = new ArrayList<>(list);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.custom_fms_inventory1, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // position indexes the filtered list, matching getItemCount.
        FmsInventoryModel item = filteredList.get(position);

        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtLocation.setText(item.location);
        holder.txtIp.setText(item.ip);
        holder.txtVlan.setText(item.vlan);

        String loginValue = item.login;
        holder.txtLogin.setText(loginValue);

        // Login text "UPDATED", in any case, shows green and any other value red. Both branches
        // set the colour so recycled rows do not keep a stale one.
        if (loginValue.equalsIgnoreCase("UPDATED")) {
            holder.txtLogin.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        } else {
            holder.txtLogin.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
        }



        // Only the row whose 1-based number equals the item count gets the rounded bottom corners;
        // with 5 rows, position 4 qualifies because 4 + 1 == 5.
        if (position + 1 == getItemCount()) {         // Last item
            holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl); // Bottom-left corner
            holder.txtVlan.setBackgroundResource(R.drawable.newstyle2_br); // Bottom-right corner
        }



    }

    /**
     * Builds a cancelable dialog from custom_fms_inventory2. The window is set to full width and
     * wrap-content height with a transparent background, so only the layout's own drawing shows.
     * It fades in through CustomAnimationUtils before show.
     */
    private void OpenDialog(FmsInventoryModel model) {
        Dialog myDialog = new Dialog(context, R.style.AppDialogTheme);
        myDialog.setContentView(R.layout.custom_fms_inventory2);
        myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(true);
        CustomAnimationUtils.fadeInDialog(context, myDialog);
        myDialog.show();


    }


    @Override
    public int getItemCount() {
        // The count follows the filtered list.
        return filteredList.size();
    }

    /* ---------------- SEARCH ---------------- */

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call, and each one reads the adapter's current fullList
        // and filteredList.
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                List<FmsInventoryModel> temp = new ArrayList<>();

                // A null or empty query restores every item of fullList.
                if (constraint == null || constraint.length() == 0) {
                    temp.addAll(fullList);
                } else {
                    String q = constraint.toString().toLowerCase().trim();

                    for (FmsInventoryModel item : fullList) {
                        if (item.description.toLowerCase().contains(q) ||
                                item.location.toLowerCase().contains(q) ||
                                item.ip.toLowerCase().contains(q) ||
                                item.vlan.toLowerCase().contains(q) ||
                                item.login.toLowerCase().contains(q)) {
                            temp.add(item);
                        }
                    }
                }

                Filter.FilterResults res = new Filter.FilterResults();
                res.values = temp;
                return res;
            }

            @Override
            @SuppressLint("NotifyDataSetChanged")
            protected void publishResults(CharSequence c,
                                          Filter.FilterResults r) {
                // Only the adapter's copy is rewritten, on the UI thread, followed by a full
                // redraw.
                filteredList.clear();
                filteredList.addAll((List<FmsInventoryModel>) r.values);
                notifyDataSetChanged();
            }
        };
    }

    /* ---------------- VIEW HOLDER ---------------- */

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSrno, txtLocation, txtIp, txtVlan, txtLogin;
        ImageView imgEdit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtIp = itemView.findViewById(R.id.txtIp);
            txtVlan = itemView.findViewById(R.id.txtVlan);
            txtLogin = itemView.findViewById(R.id.txtLogin);
            imgEdit = itemView.findViewById(R.id.imgEdit);

            // The listener is set once per holder, and getAdapterPosition reads the position at
            // click time so it stays right after filtering. A tap while the row has no position,
            // reported as NO_POSITION, is ignored.
            imgEdit.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(filteredList.get(pos));
                }
            });
        }
    }
}
