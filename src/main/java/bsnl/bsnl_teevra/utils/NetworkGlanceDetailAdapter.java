/*
 * Lists NetworkGlanceDetailModel rows for one element type, with search, image sharing and a dial
 * shortcut. The constructor keeps fullList as the search source and copies it into filteredList,
 * which alone drives binding and the item count. The Filter scans fullList in performFiltering,
 * which runs on a worker thread, and publishResults rewrites filteredList and redraws. Each row
 * can be captured as an image and given to ShareImageUtils. For certain element types a row also
 * shows a BBM line, and tapping that line opens the dialer.
 */
package bsnl.bsnl_teevra.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetworkGlanceDetailAdapter extends RecyclerView.Adapter<NetworkGlanceDetailAdapter.ViewHolder> implements Filterable {
    /**
     * Element type chosen by the caller; it decides whether the BBM row is shown, and it must be
     * non-null because equals is called on it.
     */
    private String Element;
    private List<NetworkGlanceDetailModel> fullList; // Original data list
    private List<NetworkGlanceDetailModel> filteredList; // Filtered list for display

    public NetworkGlanceDetailAdapter(List<NetworkGlanceDetailModel> fullList, String Element) {
        this.fullList = fullList;
        this.filteredList = new ArrayList<>(fullList); // Initialize filtered list as a copy of the full list
        this.Element = Element;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_network_glance_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NetworkGlanceDetailModel item = filteredList.get(position); // Use filteredList here
        // Serial numbers follow the filtered position, so after a search the rows are numbered
        // again from 1 instead of keeping their place in fullList.
        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtDescription.setText(item.getDescription());
        holder.txtLocation.setText(item.getLocation());
        holder.txtIp.setText(item.getIp());
        holder.txtVlan.setText(item.getVlan());
        holder.txtMake.setText(item.getMake());

        // Status must be non-null. Only the exact text "ONLINE" colours the make with colorGreen;
        // any other value, such as "OFFLINE" or "online", gives colorRed.
        if (item.getStatus().equals("ONLINE")) {
            holder.txtMake.setTextColor(ContextCompat.getColor(holder.txtMake.getContext(), R.color.colorGreen));
        } else {
            holder.txtMake.setTextColor(ContextCompat.getColor(holder.txtMake.getContext(), R.color.colorRed));
        }

        // Both titles are built from the status, so "OFFLINE" gives "OFFLINE DURATION" and
        // "OFFLINE SINCE".
        holder.txtTitleDuration.setText(item.getStatus()+" DURATION");
        holder.txtTitleStatus.setText(item.getStatus()+" SINCE");


        holder.txtDuration.setText(item.getDuration());
        holder.txtOutageSince.setText(item.getStatusSince());
        holder.txtSampledTime.setText(item.getSampledTime());

        // Only these four exact element values make the BBM row visible and fill its text.
        if (Element.equals("TIP OLT") || Element.equals("TIP BAF") || Element.equals("BSNL OLT") || Element.equals("BBNL OLT")) {
            holder.layBbm.setVisibility(View.VISIBLE);
            holder.txtBbmDetail.setText(item.getBbm());
        }


        holder.imgShareMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share icon is hidden before drawing so it stays out of the captured image,
                // and it is shown again once the share call returns.
                holder.imgShareMe.setVisibility(View.INVISIBLE);
                // The bitmap is sized to the row's laid-out width and height, and draw paints the
                // row's current contents onto it.
                Bitmap b = Bitmap.createBitmap(holder.itemLayout.getWidth(), holder.itemLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                holder.itemLayout.draw(c);

                // Every share uses the same network_glance.jpg path in the app's external cache
                // directory. The row's context is cast to Activity, so the list must be hosted in
                // an Activity.
                File file = new File(holder.itemLayout.getContext().getExternalCacheDir(), "network_glance.jpg");
                ShareImageUtils shareImageUtils = new ShareImageUtils();
                shareImageUtils.share(b, file, (Activity) holder.itemLayout.getContext());
                holder.imgShareMe.setVisibility(View.VISIBLE);
            }
        });

        holder.layBbm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-empty number opens the dialer, and ACTION_DIAL fills in the number
                // without placing the call. The mobile value must be non-null because isEmpty is
                // called on it.
                if (!item.getBbmMobile().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getBbmMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    holder.layBbm.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size(); // Use filteredList size here
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    // Filter implementation
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // This local list shadows the field of the same name. Results are collected in a fresh
            // list, so the displayed list stays untouched until publishResults runs.
            List<NetworkGlanceDetailModel> filteredList = new ArrayList<>();
            // A null or empty query restores every item from fullList.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(fullList);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (NetworkGlanceDetailModel item : fullList) {
                    if (item.getDescription().toLowerCase().contains(filterPattern) ||
                            item.getLocation().toLowerCase().contains(filterPattern) ||
                            item.getIp().toLowerCase().contains(filterPattern) ||
                            item.getVlan().toLowerCase().contains(filterPattern) ||
                            item.getStatus().toLowerCase().contains(filterPattern) ||
                            item.getBbm().toLowerCase().contains(filterPattern)
                    ) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Here filteredList is the adapter's field. Its contents are replaced in place and the
            // whole list is redrawn, since no per-item changes are worked out.
            filteredList.clear();
            filteredList.addAll((List<NetworkGlanceDetailModel>) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Keeps the row root as itemLayout, which the share snapshot draws from, and looks up each
     * child view once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView txtSrno, txtDescription, txtLocation,txtBbmDetail;
        ImageView imgShareMe;
        TextView txtIp, txtVlan, txtMake;

        TextView txtTitleDuration, txtTitleStatus;
        TextView txtDuration, txtOutageSince, txtSampledTime;

        LinearLayout layBbm;

        public ViewHolder(View v) {
            super(v);
            itemLayout = v;
            txtSrno = v.findViewById(R.id.txtSrno);
            txtDescription = v.findViewById(R.id.txtDescription);
            txtLocation = v.findViewById(R.id.txtLocation);
            imgShareMe = v.findViewById(R.id.imgShareMe);
            txtIp = v.findViewById(R.id.txtIp);
            txtVlan = v.findViewById(R.id.txtVlan);
            txtMake = v.findViewById(R.id.txtMake);

            txtTitleDuration = v.findViewById(R.id.txtTitleDuration);
            txtTitleStatus = v.findViewById(R.id.txtTitleStatus);
            txtDuration = v.findViewById(R.id.txtDuration);
            txtOutageSince = v.findViewById(R.id.txtOutageSince);
            txtSampledTime = v.findViewById(R.id.txtSampledTime);
            layBbm = v.findViewById(R.id.layBbm);

            txtBbmDetail = v.findViewById(R.id.txtBbmDetail);
        }
    }
}
