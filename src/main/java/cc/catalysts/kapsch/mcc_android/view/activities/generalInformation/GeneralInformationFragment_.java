/*
 * Runs GeneralInformationFragment with its fields and views wired up. onCreate injects the
 * application and the helper beans. onCreateView inflates the fragment layout unless the
 * superclass supplies a view. onViewCreated fires the notifier, so onViewChanged binds the six
 * text views, attaches the email and phone click handlers and finally calls
 * initTouchToHideKeyboard and init. findViewById searches only the current root view, which is
 * cleared in onDestroyView.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.generalInformation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.util.CallUtilsFactory;
import cc.catalysts.kapsch.mcc_android.util.HtmlLinkHelperSingleton;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneralInformationFragment_ extends GeneralInformationFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Registration during injection attaches onViewChanged to this fragment's notifier; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so lookups return
        // null instead of searching stale views.
        return rootView == null?null:rootView.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when super.onCreateView returned null; passing false
        // leaves attaching it to the container to the fragment system.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.general_information_fragment, container, false);
        }

        return rootView;
    }

    public void onDestroyView() {
        // Dropping the root reference releases the destroyed view hierarchy, and findViewById
        // returns null until the next onCreateView.
        rootView = null;
        super.onDestroyView();
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = MCCApplication_.getInstance();
        // The helpers are looked up with the hosting activity as context, since getActivity is
        // called here during onCreate.
        this.numberFormatter = NumberFormatterSingleton.getInstance(getActivity());
        this.contactLauncher = CallUtilsFactory.getInstance(getActivity());
        this.linkHelper = HtmlLinkHelperSingleton.getInstance(getActivity());
    }

    public void onViewCreated(View viewView, Bundle savedInstanceState) {
        super.onViewCreated(viewView, savedInstanceState);
        // Notification waits for onViewCreated, when rootView is set, so findViewById can reach
        // the child views.
        notifier.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        this.tollNewsText = (TextView) hasViews.findViewById(R.id.textViewViaTollNews);
        this.secondPhoneText = (TextView) hasViews.findViewById(R.id.general_information_telephone_number_second);
        this.emailText = (TextView) hasViews.findViewById(R.id.general_information_email);
        this.latestTollRatesText = (TextView) hasViews.findViewById(R.id.textViewLatestTollRates);
        this.webSiteText = (TextView) hasViews.findViewById(R.id.general_information_web_site);
        this.phoneText = (TextView) hasViews.findViewById(R.id.general_information_telephone_number);
        if(this.emailText != null) {
            this.emailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralInformationFragment_.this.onEmailClick(view);
                }
            });
        }

        if(this.phoneText != null) {
            this.phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralInformationFragment_.this.onPhoneClick(view);
                }
            });
        }

        if(this.secondPhoneText != null) {
            this.secondPhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeneralInformationFragment_.this.onSecondPhoneClick(view);
                }
            });
        }

        // Both run after every view field and listener is set; init reads the phone and email
        // texts, so it depends on these bindings.
        this.initTouchToHideKeyboard();
        this.init();
    }
}
