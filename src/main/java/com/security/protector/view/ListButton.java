/*
 * Horizontal, clickable and focusable row that inflates list_button_layout into itself and keeps
 * its title and value TextViews; the setters change their text and do nothing when the layout
 * lacks either view.
 */
package com.security.protector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.protector.applocker.R;

public class ListButton extends LinearLayout {

    public TextView valueText;
    public TextView titleText;

    public ListButton(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    /**
     * This method is final because the constructor calls it, so a subclass cannot override it and
     * run its code before its own fields are set.
     */
    public final void initView(Context context){
        setClickable(true);
        setFocusable(true);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_button_layout, this);
        this.titleText = (TextView) this.findViewById(R.id.list_button_title_text);
        this.valueText = (TextView) this.findViewById(R.id.list_button_value_text);
    }

    public void setTitleText(int resid){
        if(this.titleText != null){
            titleText.setText(resid);
        }
    }

    public void setValueText(int resid){
        if(this.valueText != null){
            valueText.setText(resid);
        }
    }

    public void setValueText(String text){
        if(this.valueText != null){
            valueText.setText(text);
        }
    }
}
