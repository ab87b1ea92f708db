// Stand-in for the Baidu wake-up core module's WakeUpResult: the engine's JSON answer for a hit or an error.
package com.baidu.aip.asrwakeup3.core.wakeup;

public class WakeUpResult {
    private final String origalJson;

    public WakeUpResult(String origalJson) {
        this.origalJson = origalJson;
    }

    public String getOrigalJson() {
        return origalJson;
    }
}
