// Stand-in for com.youyi.yyviewsdklibrary's TitleBarView: a left button, a title and a right
// button, their texts taken from the layout attributes tb_left, tb_title and tb_right.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.R;

public class TitleBarView extends LinearLayout {

    public interface onItemClickListener {
        void onBackClick(View view);

        void onTitleClick(View view);

        void onMenuClick(View view);
    }

    private final TextView left;
    private final TextView title;
    private final TextView right;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#9A1913"));
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        left = addText(a.getString(R.styleable.TitleBarView_tb_left), 0);
        title = addText(a.getString(R.styleable.TitleBarView_tb_title), 1);
        right = addText(a.getString(R.styleable.TitleBarView_tb_right), 0);
        a.recycle();
    }

    private TextView addText(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(weight == 0 ? 15 : 18);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        left.setOnClickListener(listener::onBackClick);
        title.setOnClickListener(listener::onTitleClick);
        right.setOnClickListener(listener::onMenuClick);
    }
}
