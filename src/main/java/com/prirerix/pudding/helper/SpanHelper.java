/*
 * Styles an idiom page from a Theme in two separate static steps. applyPreview sets the
 * container's background, frame and paddings and the text view's margin; applyFormat sets the text
 * view's typeface, size, colour, shadow, line spacing and gravity. Callers such as ShareFragment
 * call both. Theme sizes in dp become pixels through DisplayUtils.dpToPx, and are truncated to int
 * where an int is needed.
 */
package com.prirerix.pudding.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.pudding.background.data.BackgroundRepository;
import com.prirerix.pudding.compose.theme.Theme;
import com.prirerix.pudding.frame.data.FrameRepository;
import com.prirerix.pudding.typeface.data.FontManager;
import com.prirerix.pudding.util.DisplayUtils;
import com.prirerix.pudding.widget.PreviewLayout;

/**
 * Applies a theme: to a page (background, frame, paddings, and the text's margin) and to the
 * text (font, size, colour, shadow, line spacing, alignment).
 */
public class SpanHelper {

    /** compact halves the paddings, for small pages such as dialogs. */
    public static void applyPreview(Context context, Theme theme, PreviewLayout layout, TextView textView, boolean compact) {
        // The adjusted colour is also blended into the frame colour below, even when an image
        // background is set.
        int background = BackgroundRepository.adjustColor(theme.getBackgroundColor());
        int image = BackgroundRepository.getInstance().getResourceId(theme.getBackgroundId());
        if (image != 0)
            layout.setBackgroundResource(image);
        else
            layout.setBackgroundColor(background);

        FrameRepository frames = FrameRepository.getInstance();
        int frameImage = frames.getResourceId(theme.getFrameStyle());
        // mutate gives this drawable its own state, so the colour filter set on it does not carry
        // over to other uses of the same resource.
        Drawable frame = frameImage == 0 ? null : ContextCompat.getDrawable(context, frameImage).mutate();
        // The frame colour lies a fifth of the way from the background colour to the text colour.
        if (frame != null)
            frame.setColorFilter(frames.getColorFilter(FrameRepository.computeColor(theme.getTextColor(), background)));
        layout.getFrameDrawable().setFrame(frame);

        int divisor = compact ? 2 : 1;
        // Converted before dividing: if dpToPx gives 40 for 20 dp, the padding is 40 px, or 20 px
        // when compact.
        int horizontal = (int) DisplayUtils.dpToPx(theme.getPaddingHorizontal()) / divisor;
        int vertical = (int) DisplayUtils.dpToPx(theme.getPaddingVertical()) / divisor;
        layout.setPadding(horizontal, vertical, horizontal, vertical);

        int margin = (int) DisplayUtils.dpToPx(theme.getMargin());
        // The text view's parent must give MarginLayoutParams, or this cast throws; the same
        // margin is set on all four sides.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(params);
    }

    public static void applyFormat(Context context, Theme theme, TextView textView) {
        Typeface family = FontManager.getInstance().getTypeface(theme.getFontFamily());
        textView.setTypeface(Typeface.create(family, theme.getFont()));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.getTextSize());
        textView.setTextColor(theme.getTextColor());
        int shadow = theme.getShadowColor();
        // A shadow colour of 0 gives a zero radius, which removes the shadow layer; any other
        // colour gets a 2 dp blur offset 1 dp right and down.
        textView.setShadowLayer(shadow == 0 ? 0 : DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(1),
                DisplayUtils.dpToPx(1), shadow);
        // Spacing is added as extra pixels with a multiplier of 1, so each line grows by exactly
        // that amount.
        textView.setLineSpacing(DisplayUtils.dpToPx(theme.getSpacing()), 1);
        Layout.Alignment alignment = theme.getAlignment();
        // ALIGN_NORMAL and any other value fall to START; the text always stays at the top.
        textView.setGravity(Gravity.TOP | (alignment == Layout.Alignment.ALIGN_CENTER ? Gravity.CENTER_HORIZONTAL
                : alignment == Layout.Alignment.ALIGN_OPPOSITE ? Gravity.END : Gravity.START));
    }
}
