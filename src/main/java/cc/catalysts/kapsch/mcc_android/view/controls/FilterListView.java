/*
 * Shows a list under a text box and passes whatever is typed to the current adapter's filter, so
 * the list narrows as the user types. setAdapter touches both views, so it must be called after
 * they are bound.
 */
package cc.catalysts.kapsch.mcc_android.view.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.catalysts.kapsch.mcc_android.view.adapters.FilterableAdapter;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.filter_list_view)
public class FilterListView  extends LinearLayout{

    @ViewById
    ListView listView;
    @ViewById
    EditText filterEditText;

    FilterableAdapter adapter;

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init() {
        listView.setTextFilterEnabled(true);

        filterEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before any adapter is set is ignored here; setAdapter applies that text
                // later.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });
    }

    public void setAdapter(FilterableAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
        // The text already in the box is applied at once, so a new adapter starts out filtered. A
        // null adapter throws NullPointerException at this line.
        this.adapter.getFilter().filter(filterEditText.getText());
    }

}
