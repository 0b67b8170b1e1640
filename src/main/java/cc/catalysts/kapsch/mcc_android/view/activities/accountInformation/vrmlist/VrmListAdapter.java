/*
 * List adapter for VRM strings with a case-insensitive text filter. setItems keeps a copy of the
 * full list in originalItems, so every filtering pass starts from that full list. performFiltering
 * works on a snapshot copied under lock, and publishResults replaces the shown items. getView
 * reuses or creates VrmListItem rows that show each string.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.accountInformation.vrmlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import cc.catalysts.kapsch.mcc_android.view.adapters.FilterableAdapter;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class VrmListAdapter extends FilterableAdapter {

    Filter filter;

    /**
     * Guards the copying of originalItems inside the filter.
     */
    private final Object lock = new Object();

    @RootContext
    Context context;

    List<String> originalItems = new ArrayList<>();
    /**
     * The list actually shown, possibly filtered; originalItems keeps the full one.
     */
    List<String> items = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public void setItems(List<String> items) {
        // A null list is ignored and the previous items remain. The caller's list becomes items
        // directly, while originalItems is a separate copy.
        if (items != null) {
            this.items = items;
            this.originalItems = new ArrayList<>(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final VrmListItem returnView;
        if (convertView == null) {
            // A recycled convertView is cast to VrmListItem, since every row this adapter creates
            // is of that type.
            returnView = VrmListItemBuilder.create(context);
        } else {
            returnView = (VrmListItem) convertView;
        }

        returnView.setVrm(getItemText(position));

        return returnView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public String getItemText(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids change when filtering changes the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused for all later filtering.
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // A null or empty constraint returns a copy of the full list.
            if (constraint == null || constraint.length() == 0) {

                ArrayList<String> allItems;
                synchronized (lock) {
                    allItems = new ArrayList<>(originalItems);
                }
                results.values = allItems;
                results.count = allItems.size();
            } else {
                String prefixString = constraint.toString().toLowerCase();

                ArrayList<String> allItems;
                synchronized (lock) {
                    allItems = new ArrayList<>(originalItems);
                }
                final int count = allItems.size();

                final ArrayList<String> newItems = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final String item = allItems.get(i);
                    final String itemString = item.toLowerCase();

                    // An item is kept when its lower-cased text contains the lower-cased
                    // constraint anywhere. Example: constraint "AB" and item "XAB 12" compare as
                    // "ab" in "xab 12", so the item is kept.
                    if (itemString.contains(prefixString)) {
                        newItems.add(item);
                    } else {
                        final String[] words = itemString.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newItems.add(item);
                                break;
                            }
                        }
                    }
                }
                results.values = newItems;
                results.count = newItems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items = (List<String>) results.values;
            // items is replaced even when empty. Zero results invalidate the data set instead of
            // reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
