package app.purchase.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class PurchasePagerAdapter extends FragmentPagerAdapter {
    @Override
    public int getCount() {
        // Always 7, matching the seven cases the page fragment fills.
        return 7;
    }

    @Override
    public float getPageWidth(int i) {
        return 0.65f;
    }

    public PurchasePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
