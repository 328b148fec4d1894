/*
 * Holds the RUM SDK version string and logs it under ObterexRum's tag.
 */
package com.obterex.sdk.rum;

import com.lorlabex.tools.KGLog;

public class Version {

    public static final String VERSION = "1.0.0";

    public static void print() {
        KGLog.i(ObterexRum.LOG_TAG, "RUM SDK version ", VERSION);
    }
}
