/*
 * Stand-in for the Knob library's rotary control, which no registry here serves. It has the number
 * of states the layout gives (numberOfStates); a tap turns it one state on, wrapping after the last,
 * and reports the new state. It draws a plain disc with a mark at its state's angle.
 */
package it.beppi.knoblibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Knob extends View {
    public interface OnStateChanged {
        void onState(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int numberOfStates;
    private int state;
    private OnStateChanged onStateChanged;

    public Knob(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Knob);
        // Only numberOfStates is read; the library's other Knob attributes are ignored here.
        numberOfStates = a.getInt(R.styleable.Knob_numberOfStates, 6);
        a.recycle();
        setClickable(true);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setOnStateChanged(OnStateChanged onStateChanged) {
        this.onStateChanged = onStateChanged;
    }

    @Override
    public boolean performClick() {
        // Taps are the only input here; the library's knob also turns by swipe gestures.
        setState((state + 1) % numberOfStates);
        if (onStateChanged != null) onStateChanged.onState(state);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        // State 0 points up, and the states go clockwise round the whole turn
        double angle = Math.toRadians(360.0 * state / numberOfStates);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(r / 8);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.sin(angle)), cy - (float) (r * Math.cos(angle)), paint);
    }
}
