package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import cc.catalysts.kapsch.mcc_android.logic.settings.PointOfSalesRepository;
import cc.catalysts.kapsch.mcc_android.view.activities.NavigationDrawerActivity;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.pos_detail_activity_layout)
public class PosDetailActivity extends NavigationDrawerActivity {

    PointOfSalesRepository posRepository;

    @FragmentById(R.id.posDetailFragment)
    PosDetailFragment detailFragment;

    /**
     * Runs after views and detailFragment are bound. It hands the unit selected in the repository to
     * the fragment, which fills its views if they already exist.
     */
    @AfterViews
    void initPosDetail() {
        app.trackScreen("POS Detail");

        posRepository = app.getPointOfSalesRepository();
        detailFragment.setUnit(posRepository.getSelectedUnit());
    }
}
