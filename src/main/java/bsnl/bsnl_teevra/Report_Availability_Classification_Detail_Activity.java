/*
 * Screen that only inflates its detail layout, reading no intent extras and attaching no
 * listeners.
 */
package bsnl.bsnl_teevra;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Report_Availability_Classification_Detail_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_availability_classification_detail_activity);
    }
}
