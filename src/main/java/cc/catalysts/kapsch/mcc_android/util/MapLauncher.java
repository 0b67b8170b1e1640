package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.catalysts.kapsch.mcc_android.model.domain.LatLngPosition;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class MapLauncher {

    @RootContext
    Context context;

    /**
     * Builds geo:0,0?q=lat,lng(name). Latitude 48.2, longitude 16.37 and "Shop" give
     * geo:0,0?q=48.2,16.37(Shop), a labelled pin.
     */
    public void showLocationOnMap(final LatLngPosition position, final String name) {
        Uri.Builder builder = new Uri.Builder();
        // encodedOpaquePart inserts the text without encoding, so the name goes in verbatim.
        builder.scheme("geo")
                .encodedOpaquePart("0,0" + "?q=" + position.getLatitude() + "," + position.getLongitude() + "(" + name + ")");

        launchMapIntent(builder.build());
    }

    public void showAddressOnMap(final String address) {
        Uri.Builder builder = new Uri.Builder();
        // The address is encoded, so a '#', '&' or '?' in it stays part of the query.
        builder.scheme("geo")
                .encodedOpaquePart("0,0" + "?q=" + Uri.encode(address));

        launchMapIntent(builder.build());
    }

    private void launchMapIntent(final Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(data);
        // When no app can open geo URIs, nothing happens and no error is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
