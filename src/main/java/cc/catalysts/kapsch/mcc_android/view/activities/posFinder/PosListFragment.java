/*
 * Shows the point-of-sale units of the currently selected map cluster as a list and opens the
 * detail screen for a tapped unit. init reads the cluster from the application's repository and
 * hands it to showPosUnits. showPosUnits fills the adapter, attaches it to the list and highlights
 * the unit the repository marks as selected. A tap writes the chosen unit back to the repository
 * before the detail activity starts.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import android.os.Build;
import android.widget.ListView;

import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseFragment;
import cc.catalysts.kapsch.mcc_android.view.activities.posFinder.adapter.PosListAdapter;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.Collection;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.pos_list_fragment)
public class PosListFragment extends BaseFragment
{
    @ViewById(R.id.listViewPointOfSalesUnits)
    ListView listView;

    @Bean
    PosListAdapter adapter;

    /**
     * Set by init; once true, onResume only refreshes the adapter instead of reloading the
     * cluster.
     */
    boolean dataLoaded;

    private Collection<PointOfSalesUnit> posUnits;

    public void setPosUnits(Collection<PointOfSalesUnit> posUnits)
    {
        this.posUnits = posUnits;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!dataLoaded)
        {
            init();
        }
        adapter.notifyDataSetChanged();
    }

    @AfterViews
    public void init()
    {
        dataLoaded = true;
        // Always reads the units from the point-of-sale repository.
        showPosUnits(app.getPointOfSalesRepository().getSelectedCluster());
    }

    @UiThread
    public void showPosUnits(Collection<PointOfSalesUnit> posUnits)
    {
        adapter.setItems(posUnits);
        listView.setAdapter(adapter);
        highlightSelectedUnit();
        adapter.notifyDataSetChanged();
    }

    @ItemClick(R.id.listViewPointOfSalesUnits)
    public void onPosItemClick(int position)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            // Below API 11 the adapter keeps track of the selected position itself.
            adapter.setSelectedIndex(position);
        }
        adapter.notifyDataSetChanged();

        // The selection is stored before the activity starts, so it is already in the repository
        // when the detail screen opens.
        app.getPointOfSalesRepository().setSelectedUnit(adapter.getItemAt(position));

        PosDetailActivity_.intent(this).start();
    }

    private void highlightSelectedUnit()
    {
        PointOfSalesUnit selectedUnit = app.getPointOfSalesRepository().getSelectedUnit();
        if (selectedUnit != null)
        {
            int selectedIndex = adapter.indexOfUnit(selectedUnit);

            // -1 means the selected unit is not in this cluster, so nothing is highlighted; e.g.
            // units [A, B] with B selected give index 1, which checks the second row.
            if (selectedIndex != -1)
            {
                adapter.setSelectedIndex(selectedIndex);
                listView.setItemChecked(selectedIndex, true);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
