/*
 * Supplies the seven pages of the purchase carousel. Each page is a new fragment carrying its
 * index. Each page takes 0.65 of the pager's width, so part of the next page is also visible.
 */
package app.purchase.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.purchase.PurchasePagerFragment;

public final class PurchasePagerAdapter extends FragmentPagerAdapter {
    @Override
    public int getCount() {
        // Seven pages, one for each position that the fragment's switch handles.
        return 7;
    }

    @Override
    public Fragment getItem(int i) {
        // Each page is told its position, which picks its icon and text.
        PurchasePagerFragment fragment = new PurchasePagerFragment();
        Bundle args = new Bundle();
        args.putInt("position", i);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public float getPageWidth(int i) {
        // A width under 1 leaves room for about a third of a neighbouring page.
        return 0.65f;
    }

    public PurchasePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
