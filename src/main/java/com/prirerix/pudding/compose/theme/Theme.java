/*
 * Holds the look of an idiom page as plain mutable fields with starting values, with no range
 * checks. The format sheet changes them one at a time through the setters, and setScheme changes
 * several at once. SpanHelper reads them to style a page and its text. ThemeManager copies
 * instances through Gson, so every field, including those without a setter, takes part in that
 * copy.
 */
package com.prirerix.pudding.compose.theme;

import android.graphics.Typeface;
import android.text.Layout;

import com.prirerix.pudding.scheme.data.Scheme;

/**
 * How the idiom pages look: font, colours, size, background, frame, paddings, margin, line
 * spacing and shadow. Sizes are in dp (text size in sp).
 */
public class Theme {

    private String fontFamily = "";
    private int font = Typeface.NORMAL;
    private int textColor = 0xFF333333;
    private int textSize = 18;
    private String styleName = "";
    private int backgroundColor = 0xFF000000;
    /**
     * Only setScheme changes it; SpanHelper uses its image when the background repository finds
     * one, and backgroundColor otherwise.
     */
    private String backgroundId = "";
    /**
     * A frame id from compose/frames.json; an id not found there gives no frame image, so none is
     * drawn.
     */
    private String frameStyle = "";
    /**
     * With paddingHorizontal below, applyPreview converts it to pixels and halves both for compact
     * pages.
     */
    private int paddingVertical = 24;
    private int paddingHorizontal = 20;
    /**
     * Starts at 0, so the text view gets no margin by default.
     */
    private int margin;
    private int spacing = 4;
    /**
     * Starts at 0, which means no shadow: applyFormat then uses a zero radius.
     */
    private int shadowColor;
    /**
     * Only setScheme changes it; applyFormat maps it to gravity start, centre or end.
     */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    /** The name of the font file, or "" for the system font. */
    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    /** A Typeface style, e.g. Typeface.BOLD. */
    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /** Opaque black stands for the default background (see BackgroundRepository.adjustColor). */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundId() {
        return backgroundId;
    }

    public String getFrameStyle() {
        return frameStyle;
    }

    public void setFrameStyle(String frameStyle) {
        this.frameStyle = frameStyle;
    }

    public int getPaddingVertical() {
        return paddingVertical;
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
    }

    public int getPaddingHorizontal() {
        return paddingHorizontal;
    }

    public void setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    /** Extra space between lines. */
    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    /** Takes the scheme's colours, background, font, frame and alignment. */
    public void setScheme(Scheme scheme) {
        textColor = scheme.getTextColor();
        backgroundColor = scheme.getBackgroundColor();
        backgroundId = scheme.getBackgroundId();
        // The scheme's font id becomes the font family name, and its frame id the frame style.
        fontFamily = scheme.getFontId();
        frameStyle = scheme.getFrameId();
        alignment = scheme.getAlignment();
    }
}
