/*
 * Shows one sample pack, passed as a parcelable InAppDesc under pack_desc_key, with its title,
 * description and price. A button buys the pack by its sku.
 */
package com.evlevan.crossdj.fragments.concrete;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.objects.InAppDesc;

/**
 * One pack ("pack_desc_key"): its title, description and price, and a button to buy it.
 */
public class CrossDJStorePackDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_pack_details, container, false);
        final InAppDesc pack = getArguments().getParcelable("pack_desc_key");
        // Without a pack under the key, the layout is returned as inflated: no texts are set and
        // the buy button gets no listener.
        if (pack == null) {
            return view;
        }
        ((TextView) view.findViewById(R.id.pack_title)).setText(pack.title);
        ((TextView) view.findViewById(R.id.pack_description)).setText(pack.description);
        ((TextView) view.findViewById(R.id.pack_price)).setText(pack.getInAppPrice());
        view.findViewById(R.id.pack_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pack is captured as final by the listener, and the activity is read when the
                // button is clicked.
                CrossDJApplication.iabManager.buyInapp(pack.sku, getActivity());
            }
        });
        return view;
    }
}
