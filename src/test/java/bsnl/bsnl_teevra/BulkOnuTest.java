package bsnl.bsnl_teevra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BulkOnuTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs("admin", "admin@123");
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void oltListOpensItsOnuPower() throws Exception {
        Intent intent = new Intent().putExtra("CIRCLE", "KERALA").putExtra("SSA", "ERNAKULAM").putExtra("ELEMENT", "TIP OLT");
        Bulk_Onu_List_Activity list = Robolectric.buildActivity(Bulk_Onu_List_Activity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), Bulk_Onu_List_Activity.class)).setup().get();
        RecyclerView olts = list.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> olts.getAdapter() != null);
        assertEquals(1, olts.getAdapter().getItemCount());
        row(olts, 0).performClick();
        TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        Bulk_Onu_Power_Activity power = Robolectric.buildActivity(Bulk_Onu_Power_Activity.class, next).setup().get();
        RecyclerView frozen = power.findViewById(R.id.frozenRecyclerView);
        assertEquals(3, frozen.getAdapter().getItemCount());
        assertEquals("04842330041", ((TextView) row(frozen, 0).findViewById(R.id.textTelephone)).getText().toString());
        assertEquals("ONU POWER LIST (10.31.1.11) : 3", ((TextView) power.findViewById(R.id.txtHeader)).getText().toString());
    }
}
