package billing;

import android.content.Context;

import androidx.lifecycle.MediatorLiveData;

import com.android.common.util.SharePreferencesLiveData;

/**
 * The ad-free flag that BillingManager keeps ("BillingSp"/"ad"), following its changes while
 * observed.
 */
public class BillingLiveData extends MediatorLiveData<Boolean> {

    public static BillingLiveData getInstance(Context context) {
        BillingLiveData adFree = new BillingLiveData();
        adFree.addSource(SharePreferencesLiveData.obtain(
                context.getSharedPreferences("BillingSp", Context.MODE_PRIVATE), "ad", false), adFree::setValue);
        return adFree;
    }
}
