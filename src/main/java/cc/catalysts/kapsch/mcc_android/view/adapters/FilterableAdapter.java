/*
 * Abstract list adapter that also has to supply a Filter through Filterable.
 */
package cc.catalysts.kapsch.mcc_android.view.adapters;

import android.widget.BaseAdapter;
import android.widget.Filterable;

public abstract class FilterableAdapter extends BaseAdapter implements Filterable  {
}
