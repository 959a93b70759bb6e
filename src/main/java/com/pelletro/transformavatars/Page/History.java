/*
 * Lists the stored history records and opens one when it is tapped. onResume reloads every record
 * from the application's database into the adapter, so records saved on other pages appear when
 * the user comes back. Each row decodes its picture from the record's saved path and shows the
 * record's type and time. A tap passes the record's id as the "imgid" extra, and the record's type
 * picks which page opens.
 */
package com.pelletro.transformavatars.Page;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletro.transformavatars.Enity.NamedData;
import com.pelletro.transformavatars.Page.Avatars.Edit_Pics;
import com.pelletro.transformavatars.Page.Avatars.Extract_pic;
import com.pelletro.transformavatars.R;
import com.pelletro.transformavatars.TransformAvatarsApplication;
import com.pelletro.transformavatars.Utils.BaseActivity;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.List;

/**
 * The saved records, newest first. A tap opens the record in Extract_pic for colour extractions
 * and in Edit_Pics for everything else.
 */
public class History extends BaseActivity implements TitleBarView.onItemClickListener {
    private ArrayAdapter<NamedData> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ((TitleBarView) findViewById(R.id.history_titlebar)).setOnItemClickListener(this);
        ListView listView = findViewById(R.id.history_list);
        adapter = new ArrayAdapter<NamedData>(this, R.layout.item_history) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list offers one, so only new rows are inflated.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_history, parent, false);
                NamedData data = getItem(position);
                ((ImageView) view.findViewById(R.id.history_img)).setImageBitmap(BitmapFactory.decodeFile(data.getData01()));
                ((TextView) view.findViewById(R.id.history_type)).setText(data.getType());
                ((TextView) view.findViewById(R.id.history_time)).setText(data.getTime());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            NamedData data = adapter.getItem(position);
            // Only the exact type text matches. Any other type, including null, goes to Edit_Pics.
            Class<?> page = "指定颜色提取".equals(data.getType()) ? Extract_pic.class : Edit_Pics.class;
            startActivity(new Intent(this, page).putExtra("imgid", data.getId()));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<NamedData> records = TransformAvatarsApplication.getInstance().queryAll();
        // Clearing first keeps records from being listed twice each time the page resumes.
        adapter.clear();
        adapter.addAll(records);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onMenuClick(View view) {
    }
}
