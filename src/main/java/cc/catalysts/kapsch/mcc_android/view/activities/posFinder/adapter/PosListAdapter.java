/*
 * Backs the point-of-sale list: it holds a copy of the units, creates or reuses one row view per
 * position and binds it to its unit. Below API 11 it also remembers the selected row and paints it
 * itself.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PosListAdapter extends BaseAdapter
{
    @RootContext
    Context context;

    /**
     * Null until setItems runs, so setItems must come before the adapter is asked for its count or
     * rows.
     */
    List<PointOfSalesUnit> items;

    /**
     * -1 means no row is selected.
     */
    int selectedIndex = -1;

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int index)
    {
        return getItemAt(index);
    }

    public PointOfSalesUnit getItemAt(int index)
    {
        return items.get(index);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an id does not stay with the same unit across setItems calls.
        return position;
    }

    public void setItems(Collection<PointOfSalesUnit> items)
    {
        // Copying keeps later changes to the caller's collection out of the list; the order is the
        // collection's iteration order.
        this.items = new ArrayList<PointOfSalesUnit>(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PosListItemView posView;
        if (convertView == null)
        {
            posView = PosListItemView_.create(context);
        } else
        {
            // Rows are recycled: a view from an earlier position is rebound to this one.
            posView = (PosListItemView) convertView;
        }
        posView.bind(getItemAt(position));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            // Below API 11 the selected item is highlighted manually.
            if (position == selectedIndex)
            {
                posView.showSelected();
            }
        }

        return posView;
    }

    public int indexOfUnit(PointOfSalesUnit selectedUnit)
    {
        // Linear search by id, where the first match wins and -1 means none; e.g. items [A, B, C]
        // and a unit with B's id give 1. The local shadows the field, so searching does not change
        // the selection.
        int selectedIndex = -1;
        for (int i = 0; i < items.size(); i++)
        {
            if(selectedUnit.compareById(items.get(i)) == 0)
            {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }
}
