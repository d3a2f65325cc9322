/*
 * Lists the store items of one type, picked from InAppBillingManager.inAppInformation, each as a
 * two-line row: the title, then either the bought label or the store price. Subclasses change the
 * shown type through getInAppType and the click action through onItemClick, as
 * CrossDJStorePackFragment does with both.
 */
package com.evlevan.crossdj.fragments.concrete;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevan.crossdj.CrossDJApplication;
import com.evlevan.crossdj.InAppBillingManager;
import com.evlevan.crossdj.R;
import com.evlevan.crossdj.objects.InAppDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's items of one type (the "inapp_type" argument, features/FX by default) with their
 * price, or that they are bought. A click buys the item.
 */
public class CrossDJStoreInAppsFragment extends ListFragment {

    protected int getInAppType() {
        return getArguments() == null ? InAppBillingManager.TYPE_FEATURES_FX
                : getArguments().getInt("inapp_type", InAppBillingManager.TYPE_FEATURES_FX);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built again on each resume: prices may have come since, and a purchase may have ended.
        List<InAppDesc> items = new ArrayList<>();
        for (InAppDesc desc : InAppBillingManager.inAppInformation.values()) {
            // Items of any other type are left out, e.g. sample packs when the list shows
            // features/FX.
            if (desc.type == getInAppType()) {
                items.add(desc);
            }
        }
        // The adapter is given text1, so its default binding puts the item's toString there first;
        // getView then overwrites text1 with the title and fills text2.
        setListAdapter(new ArrayAdapter<InAppDesc>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                InAppDesc desc = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(desc.title);
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        InAppBillingManager.isInAppPurchased(desc.sku) ? getString(R.string.bought) : desc.getInAppPrice());
                return row;
            }
        });
        // The empty text shows whenever no known item has this type.
        setEmptyText(getString(R.string.store_not_available));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The list view returns the adapter's item at that position, which is the InAppDesc of the
        // clicked row.
        onItemClick((InAppDesc) l.getItemAtPosition(position));
    }

    protected void onItemClick(InAppDesc desc) {
        // Starts the purchase of the item's sku on behalf of the hosting activity.
        CrossDJApplication.iabManager.buyInapp(desc.sku, getActivity());
    }
}
