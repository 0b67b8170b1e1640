/*
 * A navigation-drawer screen for general information; its only step of its own, once its views are
 * bound, is recording a screen view named "General Information".
 */
package cc.catalysts.kapsch.mcc_android.view.activities.generalInformation;

import cc.catalysts.kapsch.mcc_android.view.activities.NavigationDrawerActivity;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.general_information_activity_layout)
public class GeneralInformationActivity extends NavigationDrawerActivity {

    @AfterViews
    public void init() {
        app.trackScreen("General Information");

    }
}
