/*
 * Draws a centred title over an oval background. setBackgroundColor is overridden so that a
 * colour, including the grey set in the constructor, fills a fresh oval drawable instead of a
 * rectangle.
 */
package com.pridevio.avpglobal.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in the view's background colour with a title, such as a letter, centred on it.
 */
public class RoundedLetterView extends View {

    String titleText = "";
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 20 scaled pixels, so the text grows with the user's font size setting.
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        setBackgroundColor(Color.GRAY);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        // Forces a redraw so the new title shows without waiting for another change.
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative and descent positive, so subtracting their average from the middle
        // centres the glyphs vertically; with ascent -40 and descent 10 on a 100 pixel high view
        // the baseline is 50 + 15 = 65.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(titleText, getWidth() / 2f, baseline, textPaint);
    }
}
