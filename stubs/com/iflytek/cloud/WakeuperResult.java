// Stand-in for the iFlytek MSC WakeuperResult: the JSON string of one wake-word hit.
package com.iflytek.cloud;

public class WakeuperResult {
    private final String resultString;

    public WakeuperResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
