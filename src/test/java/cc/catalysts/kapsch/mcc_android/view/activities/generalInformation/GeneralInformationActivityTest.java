/*
 * Robolectric tests for the static general information screen. Its link texts must carry URL spans
 * pointing at the link string resources, and the phone number is underlined and dials when
 * clicked. The second number is hidden, and the email address opens a mail app or shows a toast
 * when no app can handle it.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.generalInformation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import cc.catalysts.kapsch.mcc_android.AppTestBase;
import cc.catalysts.viatoll.mcc_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeneralInformationActivityTest extends AppTestBase {

    private GeneralInformationActivity_ activity;

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private static String link(TextView view) {
        // Returns the URL of the first URLSpan over the whole text; it throws if the text is not
        // spanned or has no such span.
        return ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class)[0].getURL();
    }

    @Test
    public void showsTheLinksAndTheContacts() {
        activity = Robolectric.buildActivity(GeneralInformationActivity_.class).setup().get();

        assertEquals("Web site", view(R.id.general_information_web_site).getText().toString());
        assertEquals(activity.getString(R.string.general_info_web_site_link), link(view(R.id.general_information_web_site)));
        assertEquals(activity.getString(R.string.latest_toll_rates_link), link(view(R.id.textViewLatestTollRates)));
        assertEquals(activity.getString(R.string.via_toll_news_link), link(view(R.id.textViewViaTollNews)));
        TextView phone = view(R.id.general_information_telephone_number);
        // Exactly one underline span marks the phone number as clickable.
        assertEquals(1, ((Spanned) phone.getText()).getSpans(0, phone.length(), UnderlineSpan.class).length);
        assertEquals(View.GONE, view(R.id.general_information_telephone_number_second).getVisibility());

        phone.performClick();
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is "tel:" followed by the number exactly as displayed.
        assertEquals("tel:" + phone.getText(), dial.getDataString());
    }

    @Test
    public void theEmailOpensAMailAppOrTellsThatThereIsNone() {
        activity = Robolectric.buildActivity(GeneralInformationActivity_.class).setup().get();
        TextView email = view(R.id.general_information_email);

        email.performClick();
        assertEquals("mailto:" + email.getText(), shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities(true), Robolectric makes startActivity fail when nothing resolves
        // the intent. The screen must then fall back to the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        email.performClick();
        assertEquals("No app can open this.", ShadowToast.getTextOfLatestToast());
    }
}
