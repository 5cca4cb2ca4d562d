// Stand-in for the NetworkBench monitoring agent, which no registry serves: tracing does nothing, wrapped calls hand on.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {
    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
