/*
 * Interactive view that records touch state for other code to read and draws the values other code
 * writes into its public fields. onTouchEvent stores the position and touchMode and redraws at
 * once. onSizeChanged keeps centerX/centerY at the view's middle, the origin both the pad and the
 * sample plot are drawn around.
 */
package org.RenraRex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

/**
 * The touch pad of the main screen. touchMode is 0 with no finger, 1 from the touch-down until the
 * finger moves, 2 while it moves; downX/downY keep the touch-down point. It draws the pad (the
 * four 90 px arms around the centre), the touch, the tilt offsets in attitude mode, the version
 * texts and the compass calibration samples.
 */
public class LineView extends View {
    public int touchMode;
    public int touchX;
    public int touchY;
    public int downX;
    public int downY;
    public int centerX;
    public int centerY;
    public int displayStep;
    public int attitudeMode;
    public int openFlag;
    public int satelliteCount;
    public int firmwareVersion;
    public int moduleVersion;
    public int calibrationState;
    /**
     * Vectors of Packet: drawSamples casts every element, so anything else added throws when the
     * view is drawn.
     */
    public Vector mg2Samples;
    public Vector mg3Samples;
    /**
     * The five values are shown with two decimals, and only while calibrationState is 1.
     */
    public float calibrationValue1;
    public float calibrationValue2;
    public float calibrationValue3;
    public float calibrationValue4;
    public float calibrationValue5;
    public int homeX;
    public int homeY;
    public int homeFlag;
    /**
     * Drawn at the bottom only while attitudeMode is not 0.
     */
    public int rollOffset;
    public int pitchOffset;
    public Vibrator vibrator;
    public String downDataText;
    public String versionText;
    public String noText;
    public String powerCountText;
    public String flyCountText;
    Paint paint;

    public LineView(Context context) {
        super(context);
        init();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Until the first layout the centre of a 320 x 240 pad is used, so tick() never divides
        // by zero.
        centerX = 160;
        centerY = 120;
        mg2Samples = new Vector();
        mg3Samples = new Vector();
        downDataText = "";
        versionText = "";
        noText = "";
        powerCountText = "";
        flyCountText = "";
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(16);
        setFocusable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to ints and recorded for every action, so touchX/touchY still
        // hold the lift-off point after ACTION_UP.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX/downY change only on DOWN, so in attitude mode the drag line always starts
                // at the first contact.
                downX = touchX;
                downY = touchY;
                touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                touchMode = 2;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the whole gesture; without it no MOVE or UP events would follow
        // the DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pad: green while control is open, grey while closed.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(openFlag == 1 ? Color.GREEN : Color.GRAY);
        // Vertical band 90 px wide through the centre, full height. centerY * 2 is the height
        // rounded down to even, e.g. 479 becomes 478.
        canvas.drawRect(centerX - 45, 0, centerX + 45, centerY * 2, paint);
        // Horizontal band 90 px tall through the centre, crossing the vertical one.
        canvas.drawRect(0, centerY - 45, centerX * 2, centerY + 45, paint);
        paint.setStyle(Paint.Style.FILL);
        if (touchMode != 0) {
            paint.setColor(Color.YELLOW);
            canvas.drawCircle(touchX, touchY, 20, paint);
            if (attitudeMode != 0) {
                canvas.drawLine(downX, downY, touchX, touchY, paint);
            }
        }
        paint.setColor(Color.WHITE);
        if (attitudeMode != 0) {
            // Baseline 10 px above the bottom edge.
            canvas.drawText("roll " + rollOffset + "  pitch " + pitchOffset, 10, centerY * 2 - 10, paint);
        }
        // Text rows sit at baselines 20, 40, 60 and 80. The home and calibration rows are left
        // blank when their flag is not 1, so the rows never shift.
        canvas.drawText(versionText + " " + firmwareVersion + " / " + moduleVersion, 10, 20, paint);
        canvas.drawText("GPS " + satelliteCount, 10, 40, paint);
        if (homeFlag == 1) {
            canvas.drawText("home " + homeX + "," + homeY, 10, 60, paint);
        }
        if (calibrationState == 1) {
            // String.format follows the default locale, so the decimal separator can be a comma.
            canvas.drawText(String.format("%.2f %.2f %.2f %.2f %.2f", calibrationValue1, calibrationValue2, calibrationValue3, calibrationValue4, calibrationValue5), 10, 80, paint);
        }
        drawSamples(canvas, mg2Samples, Color.RED);
        drawSamples(canvas, mg3Samples, Color.CYAN);
    }

    // Compass samples (compassX, compassY), scaled so that the largest fits the smaller half size.
    private void drawSamples(Canvas canvas, Vector samples, int color) {
        // max starts at 0, so an empty vector or samples all at zero draw nothing and the scale
        // never divides by zero.
        float max = 0;
        for (int i = 0; i < samples.size(); i++) {
            Packet p = (Packet) samples.elementAt(i);
            max = Math.max(max, Math.max(Math.abs(p.compassX), Math.abs(p.compassY)));
        }
        if (max == 0)
            return;
        // With centre 160,120 and a largest magnitude of 55, the scale is (120 - 10) / 55 = 2 px
        // per unit, so the farthest sample lands 10 px inside the nearer edge.
        float scale = (Math.min(centerX, centerY) - 10) / max;
        paint.setColor(color);
        for (int i = 0; i < samples.size(); i++) {
            Packet p = (Packet) samples.elementAt(i);
            // compassY is subtracted so positive values plot upward; the two vectors share one
            // origin but are scaled separately.
            canvas.drawCircle(centerX + p.compassX * scale, centerY - p.compassY * scale, 3, paint);
        }
    }
}
