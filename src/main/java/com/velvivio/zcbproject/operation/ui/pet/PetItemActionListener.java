package com.velvivio.zcbproject.operation.ui.pet;

/**
 * Callback that adapters use to report row button taps to their host.
 */
public interface PetItemActionListener {

    void onItemAction(int actionId, int pos, int orderId);

}
