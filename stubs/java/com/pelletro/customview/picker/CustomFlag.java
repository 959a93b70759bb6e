// Stand-in for com.pelletro.customview's colour flag: shows the picked colour and its hex code.
package com.pelletro.customview.picker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelletro.customview.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

public class CustomFlag extends FlagView {
    private final View color;
    private final TextView hex;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        color = findViewById(R.id.flag_color);
        hex = findViewById(R.id.flag_hex);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        color.setBackgroundColor(colorEnvelope.getColor());
        hex.setText("#" + colorEnvelope.getHexCode());
    }
}
