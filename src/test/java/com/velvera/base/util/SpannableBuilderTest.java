package com.velvera.base.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.velvera.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Each appended piece carries its own spans over exactly its own characters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpannableBuilderTest {
    private int clicks;

    @Test
    public void piecesCarryTheirSpans() {
        Spanned text = SpannableBuilder.newInstance()
                .appendText("总计：")
                .appendText(R.dimen.sp12, R.color._FF4949, "12元")
                .appendText(null)
                .appendClickable(R.dimen.sp10, R.color._3F7BF5, "协议", v -> clicks++)
                .appendBitmap("[smile]", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
                .getResult();

        assertEquals("总计：12元协议[smile]", text.toString());
        ForegroundColorSpan color = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFFF4949, color.getForegroundColor());
        assertEquals(3, text.getSpanStart(color));
        assertEquals(6, text.getSpanEnd(color));
        AbsoluteSizeSpan[] sizes = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.sp12), sizes[0].getSize());
        assertEquals(6, text.getSpanStart(sizes[1]));

        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(8, text.getSpanEnd(link));
        link.onClick(new View(RuntimeEnvironment.getApplication()));
        assertEquals(1, clicks);

        ImageSpan image = text.getSpans(0, text.length(), ImageSpan.class)[0];
        assertEquals(8, text.getSpanStart(image));
        assertEquals(text.length(), text.getSpanEnd(image));
    }
}
