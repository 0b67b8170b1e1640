/*
 * Extends SimpleWebViewActivity to fill its fields, read the page URL and bind its views around
 * the normal lifecycle. onCreate installs its own view-change notifier while init_ assigns the
 * app-wide singletons and reads the URL extra, then sets the layout, which calls onViewChanged to
 * bind the toolbar, progress bar and web view before initViews and init run. loadUrl is routed
 * through a main-thread handler, and IntentBuilder starts the screen from a fragment.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.generalInformation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cc.catalysts.kapsch.mcc_android.util.HelpDialogsSingleton;
import cc.catalysts.kapsch.mcc_android.util.PasswordFieldsSingleton;
import cc.catalysts.kapsch.mcc_android.util.helper.NumberFormatterSingleton;
import cc.catalysts.kapsch.mcc_android.view.MCCApplication_;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleWebViewActivity_
    extends SimpleWebViewActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the listener registered in init_ attaches to this
        // activity's notifier; the previous one is put back after super.onCreate so later screens
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means onViewChanged, and so init, runs only after the singletons
        // and webViewUrl are already assigned.
        setContentView(R.layout.simple_web_view_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MCCApplication_.getInstance();
        dialogManager = HelpDialogsSingleton.getInstance(this);
        passwordFields = PasswordFieldsSingleton.getInstance(this);
        numberFormatter = NumberFormatterSingleton.getInstance(this);
        loadUrlFromIntent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, so views are rebound whenever the
        // content is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder constructor calls fragment.getActivity(), so the fragment must be attached when
     * this is called.
     */
    public static SimpleWebViewActivity_.IntentBuilder intent(Fragment fragment) {
        return new SimpleWebViewActivity_.IntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Before API level 5 the back key does not trigger onBackPressed by itself
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, so these fields can be null
        // when initViews and init use them.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.toolbarProgressBar));
        webView = ((WebView) hasViews.findViewById(R.id.webview));
        initViews();
        init();
    }

    /**
     * webViewUrl is left unchanged when the intent has no extras or lacks the "webViewUrlExtra"
     * key.
     */
    private void loadUrlFromIntent() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("webViewUrlExtra")) {
                webViewUrl = extras_.getString("webViewUrlExtra");
            }
        }
    }

    /**
     * Re-reading the extras means a replacement intent's URL takes effect; a new intent without
     * the key keeps the old URL.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadUrlFromIntent();
    }

    /**
     * Posting to the main-looper handler lets callers on any thread load a page, but the load
     * always happens later, even when called from the main thread.
     */
    @Override
    public void loadUrl(final String url) {
        // Always load on the main thread
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SimpleWebViewActivity_.super.loadUrl(url);
            }
        }

        );
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SimpleWebViewActivity_.IntentBuilder> {

        private Fragment fragment;

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SimpleWebViewActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A fragment start routes the result to that fragment; otherwise an activity context
            // gets a result, and any other context starts the screen without one.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

}
