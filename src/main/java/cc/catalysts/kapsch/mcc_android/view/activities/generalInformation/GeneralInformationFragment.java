/*
 * Shows general information: three link texts, two phone numbers and an email address, each
 * clickable. In mock mode every link opens the same local HTML page for the current language
 * inside SimpleWebViewActivity; otherwise HtmlLinkHelper builds the links from link and label
 * string resources. Phone and email texts are underlined through HTML. Tapping a phone dials it
 * through CallUtils and tapping the email opens a mail app; these handlers are attached by
 * GeneralInformationFragment_.
 */
package cc.catalysts.kapsch.mcc_android.view.activities.generalInformation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.catalysts.kapsch.mcc_android.util.CallUtils;
import cc.catalysts.kapsch.mcc_android.util.HtmlLinkHelper;
import cc.catalysts.kapsch.mcc_android.util.helper.LocaleProvider;
import cc.catalysts.kapsch.mcc_android.view.activities.BaseFragment;
import cc.catalysts.viatoll.mcc_android.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.general_information_fragment)
public class GeneralInformationFragment extends BaseFragment {

    @Bean
    HtmlLinkHelper linkHelper;

    @ViewById(R.id.textViewLatestTollRates)
    TextView latestTollRatesText;

    @ViewById(R.id.textViewViaTollNews)
    TextView tollNewsText;

    @ViewById(R.id.general_information_web_site)
    TextView webSiteText;

    @ViewById(R.id.general_information_telephone_number)
    TextView phoneText;


    @ViewById(R.id.general_information_telephone_number_second)
    TextView secondPhoneText;

    @ViewById(R.id.general_information_email)
    TextView emailText;

    @Bean
    CallUtils contactLauncher;

    @AfterViews
    public void init() {

        // in mock mode the links open local pages kept in the assets/html folder, e.g. assets/html/info-en.html
        if (app.isMockMode()) {
            String currentLanguage = LocaleProvider.getCurrentLocale().getLanguage();
            // Example: a German locale gives "info-de.html", while French is not in the list and
            // gives "info-en.html".
            if (!(currentLanguage.equals("en") || currentLanguage.equals("de") || currentLanguage.equals("pl") || currentLanguage.equals("ru"))) {
                currentLanguage = "en"; // unsupported languages fall back to English
            }
            final String url = "file:///android_asset/html/info-" + currentLanguage + ".html";
            setUnderlinedLink(latestTollRatesText, R.string.latest_toll_rates, url);
            setUnderlinedLink(tollNewsText, R.string.via_toll_news, url);
            setUnderlinedLink(webSiteText, R.string.general_info_web_site, url);
        } else {
            linkHelper.setFormattedLinkText(webSiteText, R.string.general_info_web_site_link, R.string.general_info_web_site);
            linkHelper.setFormattedLinkText(latestTollRatesText, R.string.latest_toll_rates_link, R.string.latest_toll_rates);
            linkHelper.setFormattedLinkText(tollNewsText, R.string.via_toll_news_link, R.string.via_toll_news);
        }
        // The layout's own text is wrapped in <u> tags and parsed back, so the content stays the
        // same but is shown underlined; any HTML-special characters in it are parsed too.
        phoneText.setText(Html.fromHtml(String.format("<u>%s</u>", phoneText.getText())));

        CharSequence phoneNumberSecond = secondPhoneText.getText();
        // An empty second number hides the whole view so no blank tappable line remains; any other
        // text is underlined like the first number.
        if (phoneNumberSecond != null && phoneNumberSecond.toString().isEmpty()) {
            secondPhoneText.setVisibility(View.GONE);
        } else {
            secondPhoneText.setText(Html.fromHtml(String.format("<u>%s</u>", phoneNumberSecond)));
        }

        emailText.setText(Html.fromHtml(String.format("<u>%s</u>", emailText.getText())));

    }

    private void setUnderlinedLink(TextView view, int textId, final String url) {
        // The underline flag is ORed into the existing paint flags, so the other flags already set
        // stay set.
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        view.setText(textId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL travels under the extra key "webViewUrlExtra", the same key
                // SimpleWebViewActivity reads.
                SimpleWebViewActivity_.intent(GeneralInformationFragment.this).extra("webViewUrlExtra", url).start();
            }
        });
    }

    @Click(R.id.general_information_email)
    public void onEmailClick(View element) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            TextView textView = (TextView) element;
            // The displayed text itself becomes the mailto target, so the view must hold a bare
            // address.
            String emailTo = "mailto:" + textView.getText();
            emailIntent.setData(Uri.parse(emailTo));
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.no_app, Toast.LENGTH_LONG).show();
        }
    }

    @Click(R.id.general_information_telephone_number)
    public void onPhoneClick(View v) {
        // The number dialed is exactly the visible text of the tapped view.
        contactLauncher.dialPhoneNumber(((TextView) v).getText().toString());
    }

    @Click(R.id.general_information_telephone_number_second)
    public void onSecondPhoneClick(View v) {
        contactLauncher.dialPhoneNumber(((TextView) v).getText().toString());
    }
}
