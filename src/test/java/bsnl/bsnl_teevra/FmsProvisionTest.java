/*
 * Checks ONT provisioning from the order list. fillForm opens an order's form, chooses an OLT from
 * the list that loads later, and checks the customer VLAN. The serial is then either scanned
 * through the camera or typed by submit. The tests follow the step dialog to either an ONT answer
 * with Wi-Fi details or a stop when the ONT stays silent. A last test covers the older FMS home
 * screen, which is built from a JSON extra.
 */
package bsnl.bsnl_teevra;

import static bsnl.bsnl_teevra.FmsWorkViews.idleFor;
import static bsnl.bsnl_teevra.TestSupport.count;
import static bsnl.bsnl_teevra.TestSupport.dialogWith;
import static bsnl.bsnl_teevra.TestSupport.infoMessage;
import static bsnl.bsnl_teevra.TestSupport.row;
import static bsnl.bsnl_teevra.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FmsProvisionTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loginAs("admin", "admin@123");
    }

    @After
    public void tearDown() {
        // This clears the camera image property that pointCameraAt relies on, because system
        // properties outlive a test.
        System.clearProperty(ProcessCameraProvider.IMAGE_PROPERTY);
    }

    private static Fms_ProvisionActivity openOrders(int expected) throws Exception {
        Fms_ProvisionActivity screen = TestSupport.openFrom(FMS_DashBoard_Activity.class, R.id.card_view2, Fms_ProvisionActivity.class);
        // The same helper is called again after provisioning, with one fewer order expected.
        TestSupport.waitFor(() -> count(screen.findViewById(R.id.recyclerView)) == expected);
        return screen;
    }

    /** Opens the order's form, picks the first OLT of the inventory and checks the customer VLAN. */
    private static Dialog fillForm(Fms_ProvisionActivity screen, int order, String cvlan) throws Exception {
        row(screen.findViewById(R.id.recyclerView), order).performClick();
        Dialog form = dialogWith(R.id.sp_OltIp);
        AutoCompleteTextView oltIp = form.findViewById(R.id.sp_OltIp);
        // The OLT list loads later; completing it before it holds three entries would select
        // nothing.
        TestSupport.waitFor(() -> oltIp.getAdapter().getCount() == 3);
        oltIp.showDropDown();
        idleFor(100);
        oltIp.setListSelection(1);
        oltIp.performCompletion();
        // Choosing the OLT fills in its VLAN, which is the evidence that the selection took
        // effect.
        assertEquals("1201", ((AutoCompleteTextView) form.findViewById(R.id.sp_OltVlan)).getText().toString());
        TextInputLayout cvlanLayout = form.findViewById(R.id.cVlanInputLayout);
        cvlanLayout.getEditText().setText(cvlan);
        // The end icon of the VLAN field starts the VLAN check, and its message begins with the
        // VLAN that was typed.
        cvlanLayout.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        TestSupport.waitFor(() -> text(form.getWindow().getDecorView(), R.id.txt_vlan_validation).startsWith("The Customer Vlan " + cvlan));
        return form;
    }

    private static void submit(Dialog form, String serial) {
        ((TextInputLayout) form.findViewById(R.id.serialNumberInputLayout)).getEditText().setText(serial);
        form.findViewById(R.id.txt_submit).performClick();
    }

    @Test
    public void orderIsConfiguredAndTheOntAnswerArrives() throws Exception {
        Fms_ProvisionActivity screen = openOrders(2);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals("(FMS000201)", text(row(list, 0), R.id.txtOrder));
        Dialog form = fillForm(screen, 0, "300");
        assertEquals("020-2570001", ((TextInputLayout) form.findViewById(R.id.telephoneInputLayout)).getEditText().getText().toString());
        assertEquals("The Customer Vlan 300 Is Available For Use", text(form.getWindow().getDecorView(), R.id.txt_vlan_validation));

        // The scan icon needs the camera permission, so it is granted before the icon is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FmsWorkViews.pointCameraAt("ZTEGC3000001");
        TextInputLayout serial = form.findViewById(R.id.serialNumberInputLayout);
        serial.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        // A successful scan both toasts the code and writes it into the serial field.
        TestSupport.waitFor(() -> "Detected: ZTEGC3000001".equals(TestSupport.lastToast()));
        assertEquals("ZTEGC3000001", serial.getEditText().getText().toString());
        form.findViewById(R.id.txt_submit).performClick();
        TestSupport.waitFor(() -> "Configuration pushed. Await ONT response.".equals(infoMessage()));
        Dialog flow = dialogWith(R.id.layStep3);
        // Step 3 shows success and an OK button once the configuration has been pushed.
        assertEquals(View.VISIBLE, flow.findViewById(R.id.success3).getVisibility());
        assertEquals(View.VISIBLE, flow.findViewById(R.id.txtOk).getVisibility());

        // The ONT's answer arrives in a separate dialog holding the Wi-Fi details for the
        // telephone.
        View answer = dialogWith(R.id.layWifiInfo).getWindow().getDecorView();
        assertEquals("ONT configured for 020-2570001", text(answer, R.id.txtTitle));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.layWifiInfo).getVisibility());
        assertEquals("BSNL_0202570001", text(answer, R.id.txtSsid));
        assertEquals("Ftth@0001", text(answer, R.id.txtPwd));

        // The configured order leaves the list, so the count drops from 2 to 1.
        openOrders(1);
    }

    @Test
    public void usedVlanIsShownAndASilentOntStopsTheFlow() throws Exception {
        Fms_ProvisionActivity screen = openOrders(2);
        Dialog form = fillForm(screen, 1, "200");
        // A VLAN already in use is reported with the telephone that holds it, but the form can
        // still be submitted.
        assertEquals("The Customer Vlan 200 Is Being Used By 020-2565555", text(form.getWindow().getDecorView(), R.id.txt_vlan_validation));

        submit(form, "ZTEGC9999999");
        TestSupport.waitFor(() -> infoMessage() != null && infoMessage().startsWith("The ONT is not reporting to the ACS server."));
        Dialog flow = dialogWith(R.id.layStep3);
        assertEquals(View.VISIBLE, flow.findViewById(R.id.txtOk).getVisibility());
        // When the ONT never reports, the step 3 progress is hidden and OK is shown, so the flow
        // ends instead of waiting.
        assertEquals(View.GONE, flow.findViewById(R.id.progress3).getVisibility());
    }

    @Test
    public void olderFmsHomeOpensProvisioningAndTheTeevraHome() {
        // The home screen reads the pending count from the RESPONSE extra and shows the string "7"
        // as it is.
        Intent intent = new Intent().putExtra("RESPONSE", "{\"PENDING_PROVISION\":{\"COUNT\":\"7\"}}");
        Fms_Provison_MainActivity home = Robolectric.buildActivity(Fms_Provison_MainActivity.class, intent).setup().get();
        assertEquals("7", text(home.getWindow().getDecorView(), R.id.txt_provision_pending));
        home.findViewById(R.id.lay_provison).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call sees only the
        // intent from the menu item.
        assertEquals(Fms_ProvisionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.teevrahome);
        assertEquals(Dashboard_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
