/*
 * Robolectric test for the help screen. It checks that the version line ends in " Version: 1.0"
 * and that the help text uses LinkMovementMethod, so its links are clickable. Its first URLSpan
 * must point at the Q&A link resource.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.viatoll.mcc_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest extends AppTestBase {

    @Test
    public void showsTheVersionAndTheHelpTextWithItsLinks() {
        HelpActivity_ activity = Robolectric.buildActivity(HelpActivity_.class).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.textViewVersion)).getText().toString().endsWith(" Version: 1.0"));
        TextView help = (TextView) activity.findViewById(R.id.textViewHelpText);
        assertTrue(help.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) help.getText()).getSpans(0, help.length(), URLSpan.class);
        assertEquals(activity.getString(R.string.visit_tollQandA_link), links[0].getURL());
    }
}
