/*
 * Fills the scrolling columns of the user table from ManageUserModel records, one
 * custom_manage_user_scroll row per user. Each bind writes the 1-based serial number, the identity
 * fields, a coloured approval label and the last-login and created-on strings into the nine cached
 * TextViews. getItemCount reads the current list, and updateData replaces it and redraws every
 * row.
 */
package bsnl.bsnl_teevra.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bsnl.bsnl_teevra.R;

import java.util.List;

public class ManageUserAdapterScroll extends RecyclerView.Adapter<ManageUserAdapterScroll.ViewHolder> {

    private List<ManageUserModel> dataList;

    public ManageUserAdapterScroll(List<ManageUserModel> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_manage_user_scroll, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ManageUserModel model = dataList.get(position);
        // The serial number is the position plus one, so it does not follow any field of the user.
        holder.txtSrno.setText(String.valueOf(position + 1));
        holder.txtUsername.setText(model.getUsername());
        holder.txtName.setText(model.getName());
        holder.txtMobile.setText(model.getMobile());
        holder.txtRole.setText(model.getRole());
        holder.txtDesg.setText(model.getDesignation());

        // Both branches set text and colour, so a recycled row never keeps the label of the user
        // it showed before. true gives "Approved" in colorGreen; false gives "Pending" in
        // colorRed.
        if (model.isAccountStatus()) {
            holder.txtAccountStatus.setText("Approved");
            // The colour resource is resolved through the row's own context with ContextCompat.
            holder.txtAccountStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorGreen));
        } else {
            holder.txtAccountStatus.setText("Pending");
            holder.txtAccountStatus.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorRed));
        }

        // String.valueOf shows a null login or creation time as the text "null".
        holder.txtLastLogin.setText(String.valueOf(model.getLastLogin()));
        holder.txtCreatedOn.setText(String.valueOf(model.getCreatedOn()));

        // Only the final row matches. For example, position 6 of 7 items gives 7 == 7, and its
        // txtSrno cell gets the newstyle2_bl background.
        int lastPosition = position + 1;
        if (lastPosition == getItemCount()) {
            holder.txtSrno.setBackgroundResource(R.drawable.newstyle2_bl);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<ManageUserModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrno, txtUsername, txtName, txtMobile, txtRole, txtDesg, txtAccountStatus, txtLastLogin, txtCreatedOn;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSrno = itemView.findViewById(R.id.txtSrno);
            txtUsername = itemView.findViewById(R.id.txtUsername);
            txtName = itemView.findViewById(R.id.txtName);
            txtMobile = itemView.findViewById(R.id.txtMobile);
            txtRole = itemView.findViewById(R.id.txtRole);
            txtDesg = itemView.findViewById(R.id.txtDesg);

            txtAccountStatus = itemView.findViewById(R.id.txtAccountStatus);

            txtLastLogin = itemView.findViewById(R.id.txtLastLogin);
            txtCreatedOn = itemView.findViewById(R.id.txtCreatedOn);

        }
    }
}
