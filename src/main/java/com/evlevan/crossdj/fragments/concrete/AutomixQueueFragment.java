/*
 * Shows the automix queue as a plain text list, built again on each resume from MediaQueue's
 * tracks. The track at the automix engine's current index is written through the now_playing
 * string.
 */
package com.evlevan.crossdj.fragments.concrete;

import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.evlevan.common.media.MediaQueue;
import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The automix queue's tracks in order, the one automix plays marked.
 */
public class AutomixQueueFragment extends ListFragment {

    @Override
    public void onResume() {
        super.onResume();
        int current = ((CrossDJApplication) getActivity().getApplication()).automixEngine.getCurrentIndex();
        List<String> rows = new ArrayList<>();
        for (MediaQueue.Track track : MediaQueue.getInstance().getTracks()) {
            // rows.size() is the index of the track being added. With current 0, only the first
            // row gets the now-playing form.
            rows.add(rows.size() == current ? getString(R.string.now_playing, track.title) : track.title);
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        setEmptyText(getString(R.string.empty_queue));
    }
}
