// Stand-in for com.pelletro.mylibrary's MySwitchView: a plain switch that reports its changes.
package com.pelletro.mylibrary.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class MySwitchView extends Switch {

    public interface onItemClickListener {
        void onChecked(boolean oper_flag);

        void onItemClick(android.view.View view);
    }

    public MySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        setOnCheckedChangeListener((button, checked) -> listener.onChecked(checked));
        setOnClickListener(listener::onItemClick);
    }
}
