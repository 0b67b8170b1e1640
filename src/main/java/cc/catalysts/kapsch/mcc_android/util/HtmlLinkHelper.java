/*
 * Turns HTML held in string resources into tappable TextView text. Strings are looked up through
 * the injected context, and LinkMovementMethod makes the anchors respond to touches.
 */
package cc.catalysts.kapsch.mcc_android.util;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class HtmlLinkHelper {

    @RootContext
    Context context;

    /**
     * Parses the whole resource as HTML, so any markup it holds is rendered, not only anchors.
     */
    public void setLinkText(TextView view , int resourceId) {
        //noinspection deprecation
        CharSequence text = Html.fromHtml(context.getString(resourceId));

        view.setText(text);
        view.setClickable(true);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setFormattedLinkText(TextView view, int resHref, int resText) {

        String hrefHtml = buildLinkHtml(resHref, resText);
        //noinspection deprecation
        view.setText(Html.fromHtml(hrefHtml));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public String buildLinkHtml(int resHref, int resText) {
        // Example: if the href resource is "x" and the text resource is "y", the result is <a
        // href="x">y</a>.
        return String.format("<a href=\"%s\">%s</a>", context.getString(resHref), context.getString(resText));
    }
}
