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

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("\u2212");
        minus.setOnClickListener(v -> setNumber(number - 1));
        count = new TextView(context);
        count.setGravity(Gravity.CENTER);
        count.setMinEms(2);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> setNumber(number + 1));
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(count, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setNumber(MIN);
    }

    /** The current count as text, e.g. "3". */
    public String getNumber() {
        return String.valueOf(number);
    }

    /** Sets the count; a value below 1 becomes 1. */
    private void setNumber(int value) {
        number = Math.max(MIN, value);
        count.setText(String.valueOf(number));
    }
}
