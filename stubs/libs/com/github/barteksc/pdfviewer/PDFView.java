// Stand-in for PDFView of AndroidPdfViewer (com.github.barteksc:android-pdf-viewer), which no Maven registry serves.
// It renders no PDF: fromFile(file).load() keeps the file, and the view shows a plain grey placeholder with the file's
// name. The code sets no load or error callbacks, so there are none to call.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File mFile;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (mFile != null) canvas.drawText(mFile.getName(), getWidth() / 2f, getHeight() / 2f, mTextPaint);
    }

    public class Configurator {

        private final File mSource;

        private Configurator(File source) {
            mSource = source;
        }

        public void load() {
            mFile = mSource;
            invalidate();
        }
    }
}
