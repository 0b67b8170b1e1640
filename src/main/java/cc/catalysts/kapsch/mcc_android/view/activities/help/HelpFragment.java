/*
 * Help page fragment that makes links in the help text clickable and shows the app name, a version
 * label and the version name from the version provider.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.help;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.util.ShareUtils;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseFragment;
import cc.catalysts.viatoll.mcc_android.BuildConfig;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.help_fragment_layout)
public class HelpFragment extends BaseFragment {

    @Bean
    ShareUtils versionProvider;

    @ViewById
    TextView versionText;

    @ViewById
    TextView helpText;

    @AfterViews
    public void init() {
        // LinkMovementMethod lets links inside helpText respond to taps.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());

        String buildType = BuildConfig.BUILD_TYPE;
        String versionString = "";
        // Only the build type "staging" gets the "viaTOLLStaging " prefix; every other build type,
        // such as "release", shows "viaTOLL ".
        if ("staging".equals(buildType)) {
            versionString = "viaTOLLStaging ";
        } else {
            versionString = "viaTOLL ";
        }

        // The text is the prefix, the version label string, ": ", then the version name.
        versionText.setText(versionString+getString(R.string.version) + ": " + versionProvider.getVersionName());
    }
}
