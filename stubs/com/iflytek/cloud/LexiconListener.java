// Stand-in for the iFlytek MSC LexiconListener: told when a lexicon upload finished (error null = success).
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
