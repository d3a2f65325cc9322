package com.evlevan.crossdj;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.evlevan.common.objects.LocalQueryMediaInfo;

/**
 * Lists the tracks to analyse: those the query under "analysis_info_key" selects.
 */
public class AnalysisActivity extends AppCompatActivity {

    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.analysis);
        LocalQueryMediaInfo query = getIntent().getParcelableExtra("analysis_info_key");
        ListView list = new ListView(this);
        setContentView(list);
        if (query == null) {
            return;
        }
        mCursor = query.query(getContentResolver(),
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE});
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, mCursor,
                new String[]{MediaStore.Audio.Media.TITLE}, new int[]{android.R.id.text1}, 0));
    }

    @Override
    protected void onDestroy() {
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }
}
