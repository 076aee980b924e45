/*
 * Receives push data messages and relays their five fields to the provisioning-response screen in
 * two ways, so that neither a screen running now nor one opened later misses them. The pending
 * copy is written before the broadcast, so a receiver that clears it on receipt runs after the
 * write, not before it. The keys are fixed, so each message overwrites the previous pending one.
 */
package bsnl.bsnl_teevra;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import bsnl.bsnl_teevra.utils.AppConstants;

/**
 * Push handler for the ACS provisioning response. A data message (status, telephone, ssid, pwd,
 * message) is stored in ont_config_prefs as pending, for a ProvisionAcsResponseActivity resumed
 * later, and broadcast as bsnl.bsnl_teevra.ONT_CONFIG_RECEIVED to one that is resumed now (which
 * shows it and clears the pending copy).
 */
public class TeevraMessagingService extends FirebaseMessagingService {
    /**
     * This must equal the action the receiving screen registers for, or the broadcast reaches no
     * one.
     */
    private static final String ACTION_ONT_CONFIG = "bsnl.bsnl_teevra.ONT_CONFIG_RECEIVED";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Messages without a data payload, such as notification-only ones, are ignored and nothing
        // is stored.
        if (data.isEmpty()) return;

        // Any key the sender leaves out reads as null and is passed on as null, both to the
        // preferences and to the broadcast.
        String status = data.get("status");
        String telephone = data.get("telephone");
        String ssid = data.get("ssid");
        String pwd = data.get("pwd");
        String message = data.get("message");

        SharedPreferences.Editor editor = getSharedPreferences(AppConstants.PRO_ACS_RESPONSE_PREF, MODE_PRIVATE).edit();
        editor.putBoolean(AppConstants.PRO_ACS_RESPONSE_KEY_PENDING_MSG, true);
        editor.putString(AppConstants.PRO_ACS_RESPONSE_KEY_STATUS, status);
        editor.putString(AppConstants.PRO_ACS_RESPONSE_KEY_TELEPHONE, telephone);
        editor.putString(AppConstants.PRO_ACS_RESPONSE_KEY_SSSID, ssid);
        editor.putString(AppConstants.PRO_ACS_RESPONSE_KEY_SSSID_PWD, pwd);
        editor.putString(AppConstants.PRO_ACS_RESPONSE_KEY_MSG, message);
        editor.apply();

        // The receiver is registered RECEIVER_NOT_EXPORTED, so the broadcast stays in this package.
        Intent intent = new Intent(ACTION_ONT_CONFIG);
        intent.setPackage(getPackageName());
        intent.putExtra("status", status);
        intent.putExtra("telephone", telephone);
        intent.putExtra("ssid", ssid);
        intent.putExtra("pwd", pwd);
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }
}
