/*
 * Holds one subscriber lookup that its subclass configures entirely through the constructor.
 * onCreateView inflates the given layout, reads the login preferences and the device's Android ID,
 * and fills the search-type spinner. The button's onClick checks the value and calls GetDetail,
 * which posts the query with credentials in headers. On success the card's TextViews are filled
 * pair by pair from fieldIds and fieldKeys and the card is shown; a false status, bad JSON or a
 * network failure goes to showErrorDialog instead.
 */
package bsnl.bsnl_teevra;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bsnl.bsnl_teevra.utils.AppDialogHelper;
import bsnl.bsnl_teevra.utils.VolleyPostRequestHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscriber lookup shared by the BROADBAND, FTTH and TIP tabs: a search type (telephone or user id), the value, and
 * a card with what the server knows of that subscriber (answered within the user's access level; a franchisee sees
 * only its own subscribers). Each tab gives its layout, its views, the path it posts to and its card's fields.
 */
public abstract class Detail_Search_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Resource ids supplied by the subclass; buttonId is also how onClick recognises the search
     * button.
     */
    private final int layoutId, spinnerId, valueId, buttonId, displayId;
    /**
     * Appended to the ServerNew string resource to form the URL.
     */
    private final String path;
    // Each card view and the rowset key it shows, in the same order.
    private final int[] fieldIds;
    private final String[] fieldKeys;

    protected Detail_Search_Fragment(int layoutId, int spinnerId, int valueId, int buttonId, int displayId,
                                     String path, int[] fieldIds, String[] fieldKeys) {
        this.layoutId = layoutId;
        this.spinnerId = spinnerId;
        this.valueId = valueId;
        this.buttonId = buttonId;
        this.displayId = displayId;
        this.path = path;
        this.fieldIds = fieldIds;
        this.fieldKeys = fieldKeys;
    }

    /**
     * Read from the login preferences on each onCreateView; a missing key leaves null.
     */
    private String Pref_Access_Level, Pref_Circle, Pref_SSA, Pref_Username, Pref_Password,
            Pref_Designation, Pref_FmsUsername, androidId;

    private Spinner spinner_detail;
    private EditText et_detail;
    private TextView btn_detail;
    private LinearLayout lay_detail_display;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myloginpreference", Context.MODE_PRIVATE);
        Pref_Access_Level = sharedPreferences.getString("access_level_Key", null);
        Pref_Circle = sharedPreferences.getString("circle_Key", null);
        Pref_SSA = sharedPreferences.getString("ssa_Key", null);
        Pref_Username = sharedPreferences.getString("username_Key", null);
        Pref_Password = sharedPreferences.getString("password_Key", null);
        Pref_Designation = sharedPreferences.getString("designation_Key", null);
        Pref_FmsUsername = sharedPreferences.getString("fms_username_Key", null);
        // Sent as the bearer value of the Authorization header.
        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        spinner_detail = rootView.findViewById(spinnerId);
        et_detail = rootView.findViewById(valueId);
        btn_detail = rootView.findViewById(buttonId);
        lay_detail_display = rootView.findViewById(displayId);

        // The chosen label is posted verbatim as type, so the server receives "USER ID" with its
        // space.
        ArrayList<String> searchTypes = new ArrayList<>();
        searchTypes.add("TELEPHONE");
        searchTypes.add("USER ID");
        spinner_detail.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, searchTypes));

        btn_detail.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == buttonId) {
            String searchType = spinner_detail.getSelectedItem().toString();
            String searchValue = et_detail.getText().toString().trim();
            // The value is trimmed first, so input of only spaces counts as empty and nothing is
            // posted.
            if (searchValue.isEmpty()) {
                new AlertHelperclass().ntoast("Please Enter a valid " + searchType, getActivity());
            } else {
                // The previous subscriber's card is hidden before the new request, so a failed
                // lookup never leaves old details showing.
                lay_detail_display.setVisibility(View.GONE);
                GetDetail(searchType, searchValue);
            }
        }
    }

    /**
     * All request fields come from state set in onCreateView, so this must not run before the view
     * is created.
     */
    private void GetDetail(String searchType, String searchValue) {
        new VolleyPostRequestHelper(getString(R.string.ServerNew) + path)
                .addParam("type", searchType)
                .addParam("value", searchValue)
                .addParam("circle", Pref_Circle)
                .addParam("ssa", Pref_SSA)
                .addParam("access", Pref_Access_Level)
                .addParam("designation", Pref_Designation)
                .addParam("fms_username", Pref_FmsUsername)
                .addHeader("Authorization", "Bearer " + androidId)
                .addHeader("Username", Pref_Username)
                .addHeader("Password", Pref_Password)
                .execute(getActivity(), new VolleyPostRequestHelper.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonRootObject = new JSONObject(result);
                            if (jsonRootObject.getBoolean("status")) {
                                // Here rowset is a single object, one subscriber, not an array.
                                JSONObject rowset = jsonRootObject.getJSONObject("rowset");
                                // Each view gets the value of its matching key; optString turns a
                                // missing key into an empty string, so absent fields show blank.
                                for (int i = 0; i < fieldIds.length; i++) {
                                    TextView field = rootView.findViewById(fieldIds[i]);
                                    field.setText(rowset.optString(fieldKeys[i]));
                                }
                                lay_detail_display.setVisibility(View.VISIBLE);
                            } else {
                                // A missing message key throws here and is reported by the catch
                                // as a parsing error.
                                showErrorDialog("INFO", "Information", jsonRootObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            showErrorDialog("ERROR", "Parsing Error Occured", e.toString());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The reply may arrive after the fragment has left its activity; there is
                        // then no context to build a dialog with.
                        if (getActivity() == null) {
                            return;
                        }
                        String message = new VolleyErrorHelper().onErrorResponse(error, getContext());
                        showErrorDialog("ERROR", "Network Error Occured", message);
                    }
                }, 60000);
    }

    private void showErrorDialog(String type, String header, String message) {
        // Also covers the success path, whose dialogs may be requested after the fragment is
        // detached.
        if (getActivity() == null) {
            return;
        }
        AppDialogHelper dialogHelper = new AppDialogHelper(getActivity());
        // A dialog on a finishing or destroyed activity is skipped rather than shown.
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            dialogHelper.showCustomInfoDialog(dialogView -> {
                ImageView img_desc = dialogView.findViewById(R.id.img_desc);
                TextView txt_alert = dialogView.findViewById(R.id.txt_alert);
                TextView txt_error = dialogView.findViewById(R.id.txt_error);
                TextView txt_ok = dialogView.findViewById(R.id.txt_ok);
                // Only ERROR replaces the icon; INFO keeps whatever image the dialog layout
                // defines.
                if (type.equals("ERROR")) {
                    img_desc.setImageResource(R.drawable.ic_new_error);
                }
                txt_alert.setText(header);
                txt_alert.setTypeface(Typeface.DEFAULT_BOLD);
                txt_error.setText(message);
                txt_ok.setText("OK");
                // OK only dismisses the dialog; the user stays on the tab and can search again.
                txt_ok.setOnClickListener(v -> dialogHelper.dismissInfoDialog());
            });
        }
    }
}
