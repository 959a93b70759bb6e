/*
 * Binds a list of Chu_Recyle01 items to grid tiles in a RecyclerView and reports taps to one
 * listener. setData swaps the list and both display flags at once, and set_linsize changes the
 * icon size; each of them triggers a full rebind. Every bind resets the tile's background and
 * selection, so check marks do not survive a rebind. Taps are ignored until setClick supplies a
 * listener.
 */
package com.pelletro.transformavatars.Tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelletro.mylibrary.Enity.Chu_Recyle01;
import com.pelletro.transformavatars.Handle.HandleData;
import com.pelletro.transformavatars.R;

import java.util.List;

/**
 * The home grid: each tile shows its icon, its title and, when showText is set, its text, on the
 * given background. In check mode a tap toggles the tile and reports checkclick instead of click.
 */
public class Chu_Recyle_Adapter01 extends RecyclerView.Adapter<Chu_Recyle_Adapter01.Holder> {
    private final Context context;
    private final int background;
    private List<Chu_Recyle01> list;
    private boolean showText;
    private boolean checkMode;
    /**
     * The icon's side length in dp, converted to pixels at bind time. It stays 60 until
     * set_linsize changes it.
     */
    private int linsize = 60;
    private onChu_Recyle01Listner02 listener;

    public interface onChu_Recyle01Listner02 {
        void click(int position, View view);

        void longclick(View view);

        void checkclick(boolean flag, int position, View selectedView);
    }

    public Chu_Recyle_Adapter01(Context context, List<Chu_Recyle01> list, boolean showText, int background) {
        this.context = context;
        this.list = list;
        this.showText = showText;
        this.background = background;
    }

    public void set_linsize(int dp) {
        linsize = dp;
        notifyDataSetChanged();
    }

    public void setClick(onChu_Recyle01Listner02 listener) {
        this.listener = listener;
    }

    public void setData(List<Chu_Recyle01> list, boolean showText, boolean checkMode) {
        this.list = list;
        this.showText = showText;
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Chu_Recyle01 item = list.get(position);
        holder.itemView.setBackgroundResource(background);
        // Clearing the selection stops a recycled view from showing another position's check
        // state.
        holder.itemView.setSelected(false);
        // Example: 60 dp on a display with density 2.75 gives round(165) = 165 px, used for both
        // width and height.
        int size = HandleData.dp(context, linsize);
        holder.icon.getLayoutParams().width = size;
        holder.icon.getLayoutParams().height = size;
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.text.setText(item.getText());
        // The text line is hidden unless showText is on and the item has text, so a tile with
        // empty text takes no space for it.
        holder.text.setVisibility(showText && !item.getText().isEmpty() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) return;
            if (checkMode) {
                // The toggled state is read back after the flip, so checkclick receives true when
                // this tap selected the tile.
                v.setSelected(!v.isSelected());
                // The position is read at tap time, not bind time, so it stays correct after items
                // move.
                listener.checkclick(v.isSelected(), holder.getAdapterPosition(), v);
            } else {
                listener.click(holder.getAdapterPosition(), v);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) listener.longclick(v);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            text = itemView.findViewById(R.id.item_text);
        }
    }
}
