package com.renletra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CCEditText extends EditText {

    public CCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
