/*
 * Lists the units of the cluster that the map screen stored as selected, by giving the
 * repository's selected cluster to the list fragment once the views are bound.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import cc.catalysts.kapsch.mcc_android.logic.settings.PointOfSalesRepository;
import cc.catalysts.kapsch.mcc_android.view.activities.NavigationDrawerActivity;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.pos_list_activity_layout)
public class PosListActivity extends NavigationDrawerActivity {

    @FragmentById
    PosListFragment posListFragment;

    PointOfSalesRepository posRepository;

    @AfterViews
    void showPosList() {
        app.trackScreen("POS List");
        posRepository = app.getPointOfSalesRepository();

        // Null is passed on unchanged when no cluster is stored.
        posListFragment.setPosUnits(posRepository.getSelectedCluster());
    }
}
