/*
 * Help screen inside the navigation-drawer shell, shown with help_activity_layout, that reports
 * the screen name "Help" to tracking once its views are bound.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.help;

import cc.catalysts.kapsch.mcc_android.view.activities.NavigationDrawerActivity;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.help_activity_layout)
public class HelpActivity extends NavigationDrawerActivity {

    @AfterViews
    public void init() {
        app.trackScreen("Help");
    }

}
