/*
 * Payment plugin that reports every method as supported and hands each payment to the shared BZSdk
 * order-and-pay flow.
 */
package com.u8.sdk;

import android.app.Activity;

public class BZPay implements IPay {
    public BZPay(Activity mContext) {
    }

    @Override
    public boolean isSupportMethod(String paramString) {
        return true;
    }

    @Override
    public void pay(PayParams payParams) {
        BZSdk.getInstance().pay(payParams);
    }
}
