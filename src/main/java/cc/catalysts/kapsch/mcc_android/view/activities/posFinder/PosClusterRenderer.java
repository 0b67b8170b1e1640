package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.model.domain.VehicleTypes;
import cc.catalysts.viatoll.mcc_android.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

/**
 * Describes how to render the different {@link ClusterItem} objects and {@link Cluster} objects.
 * It uses the google {@link IconGenerator} to generate the icon views.
 */
public class PosClusterRenderer extends DefaultClusterRenderer<PointOfSalesUnit>
{
    /**
     * The image view and icon generator are shared by all markers; every call resets image and
     * color before makeIcon().
     */
    private Context context;
    private final IconGenerator iconGenerator;
    private final ImageView imageView;
    private final int markerSize;

    public PosClusterRenderer(Context context, GoogleMap map,
                              ClusterManager<PointOfSalesUnit> clusterManager, LayoutInflater layoutInflater)
    {
        super(context, map, clusterManager);

        this.context = context;
        iconGenerator = new IconGenerator(context);
        imageView = new ImageView(context);
        // getDimension returns pixels as a float; the cast truncates.
        markerSize = (int) context.getResources().getDimension(R.dimen.pos_custom_marker_size);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(markerSize, markerSize));
        int padding = (int) context.getResources().getDimension(R.dimen.pos_custom_marker_padding);
        imageView.setPadding(padding, padding, padding, padding);

        iconGenerator.setContentView(imageView);
    }

    /**
     * Sets the icon and color for a point of sales marker
     *
     * @param pos            the point of sales unit the marker is rendered for
     * @param markerOptions  the marker options to define the marker
     */
    @Override
    protected void onBeforeClusterItemRendered(PointOfSalesUnit pos,
                     MarkerOptions markerOptions)
    {

        // LIGHT_VEHICLES gives a car, HEAVY_VEHICLES a bus, any other value, including null, the
        // combined icon.
        int iconResId = (pos.getSupportedVehicleTypes() == VehicleTypes.LIGHT_VEHICLES) ?
                R.drawable.car :
                ((pos.getSupportedVehicleTypes() == VehicleTypes.HEAVY_VEHICLES) ?
                        R.drawable.bus : R.drawable.car_and_bus);
        imageView.setImageResource(iconResId);

        // Stays white for a type with no case below; a null type throws NullPointerException in
        // the switch.
        int color = Color.WHITE;

        switch (pos.getPosType())
        {
            case CP:
                color = context.getResources().getColor(R.color.CPMapMarkerColor);
                break;
            case BDP:
                color = context.getResources().getColor(R.color.BDPMapMarkerColor);
                break;
            case DP:
                color = context.getResources().getColor(R.color.DPMapMarkerColor);
                break;
        }
        // Tints the generated icon's background per point-of-sale type.
        iconGenerator.setColor(color);

        Bitmap icon = iconGenerator.makeIcon();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(pos.getDistrict());
    }

    /**
     * A cluster of two units is drawn as two markers; three or more become one cluster icon.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<PointOfSalesUnit> cluster)
    {
        // Only clusters holding more than two units are rendered as a cluster
        return cluster.getSize() > 2;
    }
}
