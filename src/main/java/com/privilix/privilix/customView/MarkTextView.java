/*
 * Draws its text over a filled circle in colorAccentGrey and pushes its layout size toward a
 * square.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.Utils;

public class MarkTextView extends AppCompatTextView {
    /**
     * Fill paint for the background circle, set up once in init.
     */
    private Paint paintCircle;

    public MarkTextView(Context context) {
        super(context);
        init(context);
    }

    public MarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        Typeface custom_font = Utils.getTypeface(context, "futurabook.ttf");
        setTypeface(custom_font);

        paintCircle = new Paint();
        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setAntiAlias(true);
        paintCircle.setColor(ContextCompat.getColor(getContext(), R.color.colorAccentGrey));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();


        // Both layout dimensions are set to the larger measured side, so a 40 by 60 pixel view
        // asks for 60 by 60; the measured size for this pass is left as measured.
        if (width != height) {
            int layoutDimens;

            if (width > height) {
                layoutDimens = width;
            } else {
                layoutDimens = height;
            }

            ViewGroup.LayoutParams layoutParams;
            layoutParams = getLayoutParams();
            layoutParams.height = layoutDimens;
            layoutParams.width = layoutDimens;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The circle is drawn before super.onDraw so the text sits on top of it.
        drawBackground(canvas);

        super.onDraw(canvas);

    }

    private void drawBackground(Canvas canvas) {

        // The larger canvas side gives the diameter, and integer division sets centre and radius;
        // for 41 pixels all three become 20.
        int height = canvas.getHeight() > canvas.getWidth() ? canvas.getHeight() : canvas.getWidth();
        float x = height / 2;
        float y = height / 2;
        float radius = height / 2;

        canvas.drawCircle(x, y, radius, paintCircle);

    }
}
