/*
 * Holds the point-of-sale list, its version date, and the selected unit and cluster. Each is
 * cached in memory and read from SettingsStore while it is null. The list and the version date are
 * written to the store as soon as they are set. The selection is written only by save, except that
 * setting it to null clears the stored value at once. describeUnits builds display text for a
 * group of units.
 */
package cc.catalysts.kapsch.mcc_android.logic.settings;

import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class PointOfSalesRepository implements Persistable {

    @Bean
    SettingsStore store;

    private Date versionDate;

    private List<PointOfSalesUnit> units;

    private PointOfSalesUnit selectedUnit;

    private Collection<PointOfSalesUnit> selectedCluster;

    /**
     * Joins the descriptions of the first maxUnitsDescribed units, in iteration order, with ", ".
     * It appends ",..." when units are left out: five units with a limit of two give "a, b,...".
     */
    public static String describeUnits(Collection<PointOfSalesUnit> pos, int maxUnitsDescribed) {
        StringBuilder builder = new StringBuilder();
        PointOfSalesUnit[] units = new PointOfSalesUnit[pos.size()];
        pos.toArray(units);
        int unitsToShow = pos.size() > maxUnitsDescribed ? maxUnitsDescribed : pos.size();
        for (int i = 0; i < unitsToShow; i++) {
            builder.append(i == 0 ? "" : ", ");
            builder.append(units[i].getDescription().getDescription());
        }
        if (unitsToShow < pos.size())
            builder.append(",...");
        return builder.toString();
    }

    public PointOfSalesUnit getSelectedUnit() {
        if (selectedUnit == null)
            selectedUnit = store.getSelectedUnit();
        return selectedUnit;
    }

    public void setSelectedUnit(PointOfSalesUnit selectedUnit) {
        this.selectedUnit = selectedUnit;
        if (selectedUnit == null)
            store.clearSelectedUnit();
    }

    public Collection<PointOfSalesUnit> getSelectedCluster() {
        if (selectedCluster == null)
            selectedCluster = store.getSelectedCluster();
        return selectedCluster;
    }

    public void setSelectedCluster(Collection<PointOfSalesUnit> selectedCluster) {
        this.selectedCluster = selectedCluster;
        if (selectedCluster == null)
            store.clearSelectedCluster();
    }

    public Date getVersionDate() {
        if (versionDate == null)
            versionDate = store.getPointOfSalesVersionDate();
        return versionDate;
    }

    public void setVersionDate(Date versionDate) {
        this.versionDate = versionDate;
        store.setPointOfSalesVersionDate(versionDate);
    }

    public List<PointOfSalesUnit> getUnits() {
        if (units == null)
            units = store.getPointOfSalesUnits();
        return units;
    }

    public void setUnits(List<PointOfSalesUnit> units) {
        this.units = units;
        store.setPointOfSalesUnits(units);
    }

    /**
     * Persists only the selection, since the setters have already stored the list and the version
     * date.
     */
    @Override
    public void save() {
        store.setSelectedUnit(selectedUnit);
        store.setSelectedCluster(selectedCluster);
    }

    @Override
    public void load() {
        selectedCluster = store.getSelectedCluster();
        selectedUnit = store.getSelectedUnit();
    }
}
