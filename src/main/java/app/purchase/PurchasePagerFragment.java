/*
 * Shows one page of the purchase carousel. The layout is inflated in onCreateView. onViewCreated
 * then reads the page position from the arguments and puts that position's icon and description
 * text into the shared image and text views. The adapter creates one fragment for each of the
 * seven positions, from 0 to 6, and stores the position under the "position" key.
 */
package app.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

public final class PurchasePagerFragment extends Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() returns the inflated layout that holds both views.
        Bundle bundle = getArguments();
        // A fragment created without arguments falls back to the first page.
        int position = bundle != null ? bundle.getInt("position") : 0;
        // Each case sets a different drawable and string pair into the same two views. The cases
        // cover positions 0 to 6, which match the adapter's count of seven.
        switch (position) {
            // Position 0 is the first page shown.
            case 0:
                ((ImageView) getView().findViewById(com.security.protector.applocker.R.id.iv_icon))
                        .setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.security.protector.applocker.R.drawable.ic_purchase_pager_one, null));
                ((TextView) getView().findViewById(com.security.protector.applocker.R.id.tv_description)).setText(getString(com.security.protector.applocker.R.string.purchase_pager_one));
                break;
            // Position 1 shows the second page.
            case 1:
                ((ImageView) getView().findViewById(com.security.protector.applocker.R.id.iv_icon))
                        .setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.security.protector.applocker.R.drawable.ic_purchase_pager_onetwo, null));
                ((TextView) getView().findViewById(com.security.protector.applocker.R.id.tv_description)).setText(getString(com.security.protector.applocker.R.string.purchase_pager_onetwo));
                break;
            case 2:
                ((ImageView) getView().findViewById(com.security.protector.applocker.R.id.iv_icon))
                        .setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.security.protector.applocker.R.drawable.ic_purchase_pager_two, null));
                ((TextView) getView().findViewById(com.security.protector.applocker.R.id.tv_description)).setText(getString(com.security.protector.applocker.R.string.purchase_pager_two));
                break;
            case 3:
                ((ImageView) getView().findViewById(com.security.protector.applocker.R.id.iv_icon))
                        .setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.security.protector.applocker.R.drawable.ic_purchase_pager_three, null));
                ((TextView) getView().findViewById(com.security.protector.applocker.R.id.tv_description)).setText(getString(com.security.protector.applocker.R.string.purchase_pager_three));
                break;
            case 4:
                ((ImageView) getView().findViewById(com.security.protector.applocker.R.id.iv_icon))
                        .setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.security.protector.applocker.R.drawable.ic_purchase_pager_four, null));
                ((TextView) getView().findViewById(com.security.protector.applocker.R.id.tv_description)).setText(getString(com.security.protector.applocker.R.string.purchase_pager_four));
                break;
            case 5:
                ((ImageView) getView().findViewById(com.security.protector.applocker.R.id.iv_icon))
                        .setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.security.protector.applocker.R.drawable.ic_purchase_pager_five, null));
                ((TextView) getView().findViewById(com.security.protector.applocker.R.id.tv_description)).setText(getString(com.security.protector.applocker.R.string.purchase_pager_five));
                break;
            case 6:
                ((ImageView) getView().findViewById(com.security.protector.applocker.R.id.iv_icon))
                        .setImageDrawable(ResourcesCompat.getDrawable(getResources(), com.security.protector.applocker.R.drawable.ic_purchase_pager_six, null));
                ((TextView) getView().findViewById(com.security.protector.applocker.R.id.tv_description)).setText(getString(com.security.protector.applocker.R.string.purchase_pager_six));
                break;
            // Any other position leaves the icon and text from the layout as they are.
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(com.security.protector.applocker.R.layout.fragment_purchase_pager, container, false);
    }
}
