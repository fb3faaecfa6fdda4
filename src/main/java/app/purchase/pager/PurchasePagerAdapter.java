package app.purchase.pager;

import d.n.a.i_2;
import d.n.a.o;

public final class PurchasePagerAdapter extends o {
    @Override
    public int e() {
        // Always 7, matching the seven cases the page fragment fills.
        return 7;
    }

    @Override
    public float g(int i) {
        return 0.65f;
    }

    public PurchasePagerAdapter(i_2 fragmentManager) {
        super(fragmentManager);
    }
}
