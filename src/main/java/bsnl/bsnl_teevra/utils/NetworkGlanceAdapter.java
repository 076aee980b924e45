/*
 * Shows NetworkGlanceModel summaries as cards, each with a name and online, offline and total
 * counts, and passes a tapped card to OnItemClickListener. onCreateViewHolder inflates
 * custom_network_glance, and StatusViewHolder looks up the card's views once. onBindViewHolder
 * then fills them from itemList at the given position, with a background from GradientUtils chosen
 * by position and red or green count text. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class NetworkGlanceAdapter extends RecyclerView.Adapter<NetworkGlanceAdapter.StatusViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(NetworkGlanceModel item);
    }

    Context context;
    OnItemClickListener listener;
    List<NetworkGlanceModel> itemList;

    public NetworkGlanceAdapter(Context context, List<NetworkGlanceModel> itemList, OnItemClickListener listener) {
        this.context = context;
        this.itemList = itemList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_network_glance, parent, false);
        return new StatusViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {
        NetworkGlanceModel item = itemList.get(position);

        // Enlarges only the first character to three times the text size, so "OLT" shows a large
        // "O". The name must have at least one character, because a span ending at 1 on empty text
        // throws IndexOutOfBoundsException.
        Spannable spannable = new SpannableString(item.getName());
        spannable.setSpan(new RelativeSizeSpan(3f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txtName.setText(spannable);
        holder.txtOnline.setText(String.valueOf(item.getOnline()));
        holder.txtOffline.setText(String.valueOf(item.getOffline()));
        holder.txtTotal.setText(String.valueOf(item.getTotal()));

        holder.layRoot.setBackground(GradientUtils.getRectangleGradient(context, position));

        //Offline display color for card item
        if (item.getOffline() > 0) {
            holder.txtOffline.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else {
            holder.txtOffline.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        }

        //Online display color for card item
        if (item.getOnline() > 0) {
            holder.txtOnline.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        } else {
            holder.txtOnline.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }

        // The lambda captures the item bound at this position, so a tap reports that item; the
        // listener must be non-null.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtOnline, txtOffline, txtTotal;
        LinearLayout layRoot;

        StatusViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtElement);
            txtOnline = itemView.findViewById(R.id.txtOnline);
            txtOffline = itemView.findViewById(R.id.txtOffline);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            layRoot = itemView.findViewById(R.id.layRoot);

        }
    }
}
