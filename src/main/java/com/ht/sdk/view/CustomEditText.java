/*
 * The account field of the quick-registration and logout-confirmation pages, declared in their
 * layouts. It is a plain EditText under its own name.
 */
package com.ht.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
