// Stand-in for ren.qinc.numberbutton.NumberButton (the "NumberButton" quantity widget), which no
// package registry serves. Only the members the app calls: a row with "−", the count and "+",
// never below 1.
package ren.qinc.numberbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberButton extends LinearLayout {

    private static final int MIN = 1;

    private final TextView count;
    private int number = MIN;

    public NumberButton(Context context) {
        this(context, null);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("\u2212");
        minus.setContentDescription("Quitar uno");
        minus.setOnClickListener(v -> setNumber(String.valueOf(number - 1)));
        count = new TextView(context);
        count.setGravity(Gravity.CENTER);
        count.setMinEms(2);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setContentDescription("A\u00f1adir uno");
        plus.setOnClickListener(v -> setNumber(String.valueOf(number + 1)));
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(count, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setNumber(String.valueOf(MIN));
    }

    /** The current count as text, e.g. "3". */
    public String getNumber() {
        return String.valueOf(number);
    }

    /** Sets the count; a value below 1 (or not a number) becomes 1. */
    public void setNumber(String value) {
        int n;
        try {
            n = Integer.parseInt(value.trim());
        } catch (Exception e) {
            n = MIN;
        }
        number = Math.max(MIN, n);
        count.setText(String.valueOf(number));
    }
}
