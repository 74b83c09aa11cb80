/*
 * Accumulates styled text in one SpannableStringBuilder. Each append adds its text at the end and
 * marks just that range with its spans, and getResult hands out that same builder. Sizes, colours
 * and images are resolved against the application context held by App, so App.init must have run
 * first.
 */
package com.velvera.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

/**
 * Builds styled text piece by piece; null text appends nothing. Sizes and colours are resource ids.
 */
public class SpannableBuilder {
    private final SpannableStringBuilder result = new SpannableStringBuilder();

    public static SpannableBuilder newInstance() {
        return new SpannableBuilder();
    }

    public SpannableBuilder appendText(CharSequence text) {
        if (text != null) {
            result.append(text);
        }
        return this;
    }

    public SpannableBuilder appendText(@DimenRes int size, @ColorRes int color, CharSequence text) {
        // The size is read as whole pixels from the dimension resource, so the span sets an
        // absolute pixel size.
        return append(text, new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(size)),
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), color)));
    }

    /**
     * The text is drawn in the given size and colour, without underline; a tap calls the listener
     * (the TextView needs a LinkMovementMethod).
     */
    public SpannableBuilder appendClickable(@DimenRes int size, @ColorRes int color, CharSequence text, View.OnClickListener listener) {
        // Resolved once here, when the piece is appended, not each time the text is drawn.
        final int textColor = ContextCompat.getColor(getContext(), color);
        return append(text, new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(size)),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        // Replaces the default link colour with the given one and drops the
                        // underline ClickableSpan would otherwise draw.
                        paint.setColor(textColor);
                        paint.setUnderlineText(false);
                    }
                });
    }

    /**
     * Shows the bitmap in place of the text; the text stays underneath (copying gives it back).
     */
    public SpannableBuilder appendBitmap(CharSequence text, Bitmap bitmap) {
        return append(text, new ImageSpan(getContext(), bitmap));
    }

    public SpannableStringBuilder getResult() {
        // The live builder, not a copy: anything appended afterwards shows up in it.
        return result;
    }

    private SpannableBuilder append(CharSequence text, Object... spans) {
        if (text != null) {
            // Spans cover start to the new end; for example, appending "ab" after "xyz" marks 3 to
            // 5. The exclusive flags keep later appends outside that range.
            int start = result.length();
            result.append(text);
            for (Object span : spans) {
                result.setSpan(span, start, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    private static Context getContext() {
        return App.getApplicationContext();
    }
}
