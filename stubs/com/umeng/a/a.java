// Stand-in for the analytics service's start call: does nothing.
package com.umeng.a;

import android.content.Context;

public class a {
    public static void c(Context context) {
    }
}
