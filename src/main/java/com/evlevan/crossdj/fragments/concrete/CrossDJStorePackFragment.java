package com.evlevan.crossdj.fragments.concrete;

import android.content.Intent;

import com.evlevan.crossdj.InAppBillingManager;
import com.evlevan.crossdj.app.CrossDJStorePackDetailsActivity;
import com.evlevan.crossdj.objects.InAppDesc;

/**
 * The sample packs. A click opens the pack's details, where it can be bought.
 */
public class CrossDJStorePackFragment extends CrossDJStoreInAppsFragment {

    @Override
    protected int getInAppType() {
        return InAppBillingManager.TYPE_SAMPLE_PACK;
    }

    @Override
    protected void onItemClick(InAppDesc desc) {
        startActivity(new Intent(getActivity(), CrossDJStorePackDetailsActivity.class).putExtra("pack_desc_key", desc));
    }
}
