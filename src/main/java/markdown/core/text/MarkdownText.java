package markdown.core.text;

import android.text.Html;
import android.widget.TextView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Shows Markdown in a TextView: commonmark turns it into HTML, which the TextView styles.
 */
public class MarkdownText {

    public static void setMarkdown(TextView view, String markdown) {
        String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown));
        view.setText(Html.fromHtml(html));
    }
}
