/*
 * Fills a read-only detail screen from one FaultOrderItem passed by the caller, copying each field
 * into its TextView. The short code decides how the assignment line reads and how it is coloured,
 * and the header image leads back to the main dashboard.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import bsnl.bsnl_teevra.utils.FaultOrderItem;

/** Shows one fault order of the pending list (extra "item", a FaultOrderItem). */
public class Fms_FaultDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fms_fault_detail_activity);

        // The caller must put the item under "item"; without it item is null and the first getter
        // below throws.
        FaultOrderItem item = (FaultOrderItem) getIntent().getSerializableExtra("item");

        ((TextView) findViewById(R.id.txt_orderNo)).setText(item.getDocketNo());
        ((TextView) findViewById(R.id.txt_telephoneNo)).setText(item.getPhoneNo());
        ((TextView) findViewById(R.id.txt_serviceType)).setText(item.getServiceType());
        ((TextView) findViewById(R.id.txt_orderType)).setText(item.getCompSubType());
        TextView txtAssigned = findViewById(R.id.txt_orderSubType);
        // Same reading of the short code as the list: "select" marks an unassigned fault.
        if (item.getShortCode().equalsIgnoreCase("select")) {
            txtAssigned.setText("UnAssigned");
            txtAssigned.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
        } else {
            txtAssigned.setText(item.getShortCode());
            txtAssigned.setTextColor(ContextCompat.getColor(this, R.color.colorGreen));
        }
        ((TextView) findViewById(R.id.txt_orderBookedOn)).setText(item.getCompBkdDate());
        ((TextView) findViewById(R.id.txt_orderAssignedOn)).setText(item.getAssignToFranTaskDate());
        ((TextView) findViewById(R.id.txt_orderDuration)).setText(item.getPendingDuration() + " Hrs");
        ((TextView) findViewById(R.id.txt_customerName)).setText(item.getCustomerName());
        ((TextView) findViewById(R.id.txt_customerMobile)).setText(item.getMobileNo());
        ((TextView) findViewById(R.id.txt_customerAddress)).setText(item.getAddress());

        // CLEAR_TOP brings back the dashboard already on the stack and drops the screens above it;
        // finish closes this one as well.
        findViewById(R.id.imgHeader).setOnClickListener(v -> {
            Intent intent = new Intent(Fms_FaultDetailActivity.this, Dashboard_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }
}
