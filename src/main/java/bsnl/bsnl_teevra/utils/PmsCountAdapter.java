/*
 * Lists NetworkGlanceModel summaries as tiles that show a name and its online, offline and total
 * counts. onBindViewHolder formats each tile: the first letter of the name is enlarged, the
 * background is picked from the row position through GradientUtils, and the count colours depend
 * on whether each value is above zero. A tap passes the bound item to the caller's
 * OnItemClickListener. The adapter keeps the caller's list itself rather than a copy, so later
 * changes to that list appear once the caller notifies the adapter.
 */
package bsnl.bsnl_teevra.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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

public class PmsCountAdapter extends RecyclerView.Adapter<PmsCountAdapter.StatusViewHolder> {

    Context context;
    List<NetworkGlanceModel> itemList;
    OnItemClickListener listener;

    /**
     * Stores the caller's list as is; getItemCount and onBindViewHolder read it on every pass.
     */
    public PmsCountAdapter(Context context, List<NetworkGlanceModel> itemList, OnItemClickListener listener) {
        this.context = context;
        this.itemList = itemList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PmsCountAdapter.StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_pms_count, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {
        NetworkGlanceModel item = itemList.get(position);

        // RelativeSizeSpan(3f) over characters 0 to 1 draws the first letter at three times the
        // text size; the name must have at least one character for that range to exist.
        Spannable word = new SpannableString(item.getName());
        word.setSpan(new RelativeSizeSpan(3f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txtName.setText(word);
        holder.txtOnline.setText(String.valueOf(item.getOnline()));
        holder.txtOffline.setText(String.valueOf(item.getOffline()));
        holder.txtTotal.setText(String.valueOf(item.getTotal()));

        // The background depends only on the position, so a tile index keeps the same gradient
        // whatever item is bound to it.
        holder.layRoot.setBackground(GradientUtils.getRectangleGradient(context, position));

        // Set colors based on condition
        if (item.getOffline() > 0)
            holder.txtOffline.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        else
            holder.txtOffline.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));

        // The two counts use opposite rules: online 0 with offline 3 makes both red, and online 5
        // with offline 0 makes both green.
        if (item.getOnline() > 0)
            holder.txtOnline.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        else
            holder.txtOnline.setTextColor(ContextCompat.getColor(context, R.color.colorRed));

        // The listener is set again on every bind, so a recycled view always reports the item it
        // shows now.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(NetworkGlanceModel item);
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtOnline, txtOffline, txtTotal;
        LinearLayout layRoot;

        StatusViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txtElement);
            txtOnline = view.findViewById(R.id.txtOnline);
            txtOffline = view.findViewById(R.id.txtOffline);
            txtTotal = view.findViewById(R.id.txtTotal);
            layRoot = view.findViewById(R.id.layRoot);
        }
    }
}
