// Stand-in for the iFlytek MSC ContactManager: reads the contact names from the phone's contacts provider.
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

public class ContactManager {
    public interface ContactListener {
        /**
         * contactInfos holds one name a line; changeFlag tells whether it differs from the last query.
         */
        void onContactQueryFinish(String contactInfos, boolean changeFlag);
    }

    private static String lastNames;

    private final Context context;
    private final ContactListener listener;

    private ContactManager(Context context, ContactListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static ContactManager createManager(Context context, ContactListener listener) {
        return new ContactManager(context, listener);
    }

    /**
     * Queries on a background thread and answers on the main looper.
     */
    public void asyncQueryAllContactsName() {
        new Thread(() -> {
            StringBuilder names = new StringBuilder();
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    if (name != null && !name.isEmpty()) {
                        names.append(name).append('\n');
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            String result = names.toString();
            boolean changed;
            synchronized (ContactManager.class) {
                changed = !result.equals(lastNames);
                lastNames = result;
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onContactQueryFinish(result, changed));
        }).start();
    }
}
