package app.idiom.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.idiom.hwr.HwrEngine;
import base.app.utils.NetworkUtils;

/**
 * The writing pad: takes touches as ink strokes and draws them. A pause of half a second after a
 * stroke hands the strokes so far to the recognition engine, on the device (local) or online, and
 * reports its candidate characters.
 */
public class HandwriteView extends View {

    public interface HwrListener {
        /** The first stroke of a character begins. */
        void onWritingStarted(HandwriteView view);

        /** The characters the strokes may be, best first; empty when none is recognised. */
        void onCandidates(HandwriteView view, Character[] candidates);

        /** A stroke ends. */
        void onWritingEnded(HandwriteView view);
    }

    private final List<List<PointF>> strokes = new ArrayList<>();
    private final Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private HwrListener listener;
    private boolean local = true;

    private final Runnable recognize = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onCandidates(HandwriteView.this, HwrEngine.recognize(strokes, !local));
        }
    };

    public HandwriteView(Context context) {
        super(context);
        ink.setStyle(Paint.Style.STROKE);
        ink.setStrokeCap(Paint.Cap.ROUND);
        ink.setStrokeJoin(Paint.Join.ROUND);
        ink.setStrokeWidth(getResources().getDisplayMetrics().density * 6);
        ink.setColor(0xFF333333);
    }

    public void setOnHwrListener(HwrListener listener) {
        this.listener = listener;
    }

    /** Online recognition: 0 when it works, 1 when it fails, 2 when there is none. */
    public static int getError() {
        return HwrEngine.getError();
    }

    public static boolean isNetworkReady(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public boolean isOnline() {
        return !local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /** Wipes the ink and drops a recognition not yet made; fade lets the pad flash as it clears. */
    public void clear(boolean fade) {
        removeCallbacks(recognize);
        strokes.clear();
        path.reset();
        if (fade) {
            setAlpha(0.3f);
            animate().alpha(1).setDuration(150).start();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(recognize);
                if (strokes.isEmpty() && listener != null)
                    listener.onWritingStarted(this);
                strokes.add(new ArrayList<PointF>());
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                if (listener != null)
                    listener.onWritingEnded(this);
                postDelayed(recognize, 500);
                break;
            default:
                return true;
        }
        strokes.get(strokes.size() - 1).add(new PointF(event.getX(), event.getY()));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, ink);
    }
}
