/*
 * Opens the phone dialer with a number already entered. dialPhoneNumber builds an ACTION_DIAL
 * intent, which shows the number without placing the call, and starts it from the injected
 * context. If no activity can handle the intent, the caller gets a long toast instead of an
 * exception.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CallUtils {

    @RootContext
    Context context;

    public void dialPhoneNumber(String phoneNumber) {
        startDialIntent(phoneNumber, Intent.ACTION_DIAL);
    }

    private void startDialIntent(String phoneNumber, String action) {
        try {
            Intent callIntent = new Intent(action);
            // The number goes after tel: without encoding.
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(callIntent);
            Log.d("CallUtils", "making the phone call...");
        } catch (ActivityNotFoundException activityException) {
            // ActivityNotFoundException is the only exception caught. Any other failure from
            // startActivity still propagates.
            Toast.makeText(context, context.getString(R.string.couldnt_make_phone_call), Toast.LENGTH_LONG).show();
        }

    }
}
