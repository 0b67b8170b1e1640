/*
 * Subclass of the list fragment that wires its dependencies, views and click handling, and moves
 * showPosUnits onto the main thread. onCreate injects the application, the number formatter and a
 * fresh adapter. onCreateView inflates the layout when the parent returns no view. onViewCreated
 * then triggers onViewChanged, which looks up the list, attaches the click listener and calls
 * init. findViewById searches only rootView_, so view lookups work only between onCreateView and
 * onDestroyView.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.posFinder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.catalysts.kapsch.mcc_android.model.domain.PointOfSalesUnit;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.kapsch.mcc_android.view.activities.posFinder.adapter.PosListAdapter_;
import cc.catalysts.viatoll.mcc_android.R;

import java.util.Collection;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PosListFragment_
        extends PosListFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The static current notifier is swapped for this fragment's own while dependencies are
        // injected, so the registration in injectDependencies lands on viewChangedNotifier_; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null before the view is created or after it is destroyed.
        return (rootView_ == null) ? null : rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null)
        {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView_ = inflater.inflate(R.layout.pos_list_fragment, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView()
    {
        rootView_ = null;
        super.onDestroyView();
    }

    private void injectDependencies(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
        // getInstance builds a new adapter on every call, so each fragment instance has its own
        // list data and selection.
        adapter = PosListAdapter_.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs the listener registered in onCreate, which is this fragment's onViewChanged.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // The lookup can return null; in that case only the click listener is skipped, and init
        // still runs.
        listView = ((ListView) hasViews.findViewById(R.id.listViewPointOfSalesUnits));
        if (listView != null)
        {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    onPosItemClick(position);
                }
            });
        }
        initTouchToHideKeyboard();
        init();
    }

    @Override
    public void showPosUnits(final Collection<PointOfSalesUnit> posUnits)
    {
        // Posting to the main looper defers the work even when the caller is already on the main
        // thread, so the list is filled only after this call returns; posUnits is final so the
        // runnable can capture it.
        handler_.post(new Runnable()
                      {

                          @Override
                          public void run()
                          {
                              PosListFragment_.super.showPosUnits(posUnits);
                          }
                      }

        );
    }
}
