package app.listeners;

import com.security.protector.applocker.PurchaseCheckService;

import e.a.a.a.g_2;
import e.a.a.a.h_2;
import e.a.a.a.i_2;

import java.util.List;

/**
 * Purchase callback that ignores every result it receives.
 */
public class EmptyPurchaseListener implements i_2 {
    public EmptyPurchaseListener(PurchaseCheckService service){
    }

    @Override
    public void i(g_2 result, List<h_2> list) {
    }
}
