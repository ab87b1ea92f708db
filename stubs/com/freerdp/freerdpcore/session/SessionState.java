// Stand-in for FreeRDP's SessionState: one RDP session, an instance of LibFreeRDP and its bookmark.
package com.freerdp.freerdpcore.session;

import android.content.Context;

import com.freerdp.freerdpcore.domain.BookmarkBase;
import com.freerdp.freerdpcore.services.LibFreeRDP;

public class SessionState {
    private final long instance;
    private final BookmarkBase bookmark;

    public SessionState(long instance, BookmarkBase bookmark) {
        this.instance = instance;
        this.bookmark = bookmark;
    }

    /**
     * Starts connecting; the outcome comes as the FreeRDP broadcast.
     */
    public void connect(Context context) {
        LibFreeRDP.connect(instance, bookmark);
    }

    public long getInstance() {
        return instance;
    }

    public BookmarkBase getBookmark() {
        return bookmark;
    }
}
