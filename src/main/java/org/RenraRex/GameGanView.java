/*
 * Custom view drawing two stick boxes side by side, each half the view's width. The public fields
 * are set from outside and read only in onDraw, so a caller changes them and then invalidates the
 * view to see the new state.
 */
package org.RenraRex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The two transmitter sticks. handMode 0 puts throttle and rudder on the left stick and elevator
 * and aileron on the right; any other value swaps throttle and elevator. Each stick shows its two
 * labels and differences in their colours, and a dot moved by the differences.
 */
public class GameGanView extends View {
    public String rudderLabel;
    public String elevatorLabel;
    public String throttleLabel;
    public String aileronLabel;
    public int handMode;
    public int rudderColor;
    public int aileronColor;
    public int elevatorColor;
    public int throttleColor;
    public int rudderDiff;
    public int aileronDiff;
    public int elevatorDiff;
    public int throttleValue;
    Paint paint;

    public GameGanView(Context context) {
        super(context);
        init();
    }

    public GameGanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rudderLabel = "";
        elevatorLabel = "";
        throttleLabel = "";
        aileronLabel = "";
        // Opaque grey until a caller sets a colour; each colour is an ARGB int as Paint.setColor
        // expects.
        rudderColor = 0xFF808080;
        aileronColor = 0xFF808080;
        elevatorColor = 0xFF808080;
        throttleColor = 0xFF808080;
        paint = new Paint();
        paint.setAntiAlias(true);
        // Text size 16 px fits the two label rows at baselines 16 and 34, inside the 40 px band
        // above the boxes.
        paint.setTextSize(16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // PacketHandler shows rudderDiff as the rudder, aileronDiff as the aileron, elevatorDiff as the
        // elevator and throttleValue as the throttle.
        int half = getWidth() / 2;
        if (handMode == 0) {
            drawStick(canvas, 0, half, throttleLabel, throttleValue, throttleColor, rudderLabel, rudderDiff, rudderColor);
            drawStick(canvas, half, half, elevatorLabel, elevatorDiff, elevatorColor, aileronLabel, aileronDiff, aileronColor);
        } else {
            drawStick(canvas, 0, half, elevatorLabel, elevatorDiff, elevatorColor, rudderLabel, rudderDiff, rudderColor);
            drawStick(canvas, half, half, throttleLabel, throttleValue, throttleColor, aileronLabel, aileronDiff, aileronColor);
        }
    }

    private void drawStick(Canvas canvas, int left, int width, String vLabel, int vValue, int vColor,
            String hLabel, int hValue, int hColor) {
        // Box side is the smaller of the half width and the height below the 40 px text band, less
        // a 20 px margin; width 300 and height 280 give min(300, 240) - 20 = 220.
        int size = Math.min(width, getHeight() - 40) - 20;
        int cx = left + width / 2;
        // The box top works out to 40 + size/2 - size/2 = 40, just under the labels.
        int cy = 40 + size / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(vColor);
        canvas.drawText(vLabel + " " + vValue, left + 10, 16, paint);
        paint.setColor(hColor);
        canvas.drawText(hLabel + " " + hValue, left + 10, 34, paint);
        // The dot moves one pixel per unit and is clamped to the box edge; with size 220, an
        // hValue of 300 draws at +110.
        int dx = Math.max(-size / 2, Math.min(size / 2, hValue));
        int dy = Math.max(-size / 2, Math.min(size / 2, vValue));
        // Vertical offset is subtracted because canvas y grows downward, so a positive value moves
        // the dot up.
        canvas.drawCircle(cx + dx, cy - dy, 8, paint);
    }
}
