/*
 * Base of an OAID lookup that OaidFactory builds by name through its no-argument constructor. The
 * factory sets the listener first, then calls getDeviceIds, and the subclass answers the ids through
 * mListener.
 */
package com.ht.sdk.oaid;

import android.content.Context;

public abstract class BaseOaid {
    /**
     * Null until setOaidListener is called, so subclasses check it before answering.
     */
    protected OaidListener mListener;

    public void setOaidListener(OaidListener listener) {
        this.mListener = listener;
    }

    public abstract void getDeviceIds(Context context);
}
