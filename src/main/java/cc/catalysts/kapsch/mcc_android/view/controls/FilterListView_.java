/*
 * Inflates filter_list_view into this layout once, binds listView and filterEditText from it, and
 * then runs the base init. The constructor registers this object with its own notifier.
 * onFinishInflate later fires that notifier, using this view's findViewById as the lookup.
 */
package cc.catalysts.kapsch.mcc_android.view.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ListView;

import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterListView_ extends FilterListView
        implements OnViewChangedListener {

    private boolean hasInflated = false;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerViewChangedListener();
    }

    @Override
    public void onFinishInflate() {
        // This guard ensures the layout is inflated into this group, and the bindings run, only
        // once even if onFinishInflate is called again.
        if (!hasInflated) {
            hasInflated = true;
            inflate(getContext(), R.layout.filter_list_view, this);
            viewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void registerViewChangedListener() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding uses the listViewData and editTextFilter ids. init then attaches the text
        // watcher to filterEditText, so that field must have been found.
        listView = (ListView) hasViews.findViewById(R.id.listViewData);
        filterEditText = (EditText) hasViews.findViewById(R.id.editTextFilter);
        init();
    }

}
