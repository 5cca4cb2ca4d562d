// Stand-in for the NetworkBench monitoring agent, which no registry serves: tracing does nothing, wrapped calls hand on.
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {
    public static void onPostCreateEvent(String name) {
    }

    public static void onPostResumeEvent(String name) {
    }

    public static void activityRestartBeginIns(String name) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(String name) {
    }
}
