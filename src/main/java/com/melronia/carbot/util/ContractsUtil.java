/*
 * Copies the device's contacts into the Contracts table. The table is cleared, then each contact's
 * display name is read and each of its phone numbers is saved as one row holding the name, its
 * last character and a toneless pinyin form. Contacts come from one query, and phone numbers come
 * from one extra query per contact id. A contact with no numbers produces no row, while a contact
 * with several numbers produces one row per number. When the contacts query returns no cursor, the
 * method returns null before deleting anything.
 */
package com.melronia.carbot.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.melronia.carbot.dao.Contracts;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.HashMap;

import org.litepal.LitePal;

public class ContractsUtil {
    private final static String TAG = "ContractsUtil";

    public static HashMap<String, String> getContacts(Context context) {
        Log.d(TAG, "getContacts: ");
        // 1.获取内容解析者
        ContentResolver resolver = context.getContentResolver();
        // 2.查询联系人表的 _id 和 display_name
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
        String[] contactProjection = {ContactsContract.Contacts._ID,ContactsContract.Contacts.DISPLAY_NAME};
        Cursor contactCursor = resolver.query(contactUri, contactProjection, null, null, null);
        if (contactCursor == null) {
            return null;
        }

        // Rows are rebuilt from scratch on each run, so the table keeps no entries for contacts
        // that have since been removed.
        LitePal.deleteAll(Contracts.class);
        HashMap<String, String> map = new HashMap<>();
        if (contactCursor.moveToFirst()) {
            do {
                // 3.循环遍历上一步查询的结果，并解析
                long contactId = contactCursor.getLong(0);
                String name = contactCursor.getString(1);
                String lastName = null;
                String NamePinYin = null;

                if(!TextUtils.isEmpty(name)){
                    // An empty or null name skips this block, leaving lastName and the pinyin null
                    // on the saved rows.
                    lastName = name.substring(name.length() - 1);
                    try {
                        String namePinYin = PinyinHelper.convertToPinyinString(name," ",PinyinFormat.WITHOUT_TONE);
                        // Syllables are joined with single spaces and padded at both ends, for
                        // example 张三 → " zhang san ", so every syllable is enclosed by spaces. A
                        // conversion failure is only logged and leaves the pinyin null.
                        NamePinYin = " "+namePinYin+" ";
                    } catch (PinyinException e) {
                        Log.d(TAG, "convertToPinyinString exception: "+e);
                    }
                }

                // 4.根据contactId查询data表，得到相应的数据
                String[] phoneProjection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };
                // The selection filters on this contact's id, read from the cursor as a long.
                Cursor phoneCursor = resolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        phoneProjection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null,
                        null);

                if (phoneCursor != null) {
                    if (phoneCursor.moveToFirst()) {
                        do {
                            // 5.对数据进行解析
                            String number = phoneCursor.getString(0);

                            if (!TextUtils.isEmpty(number)) {
                                // Keeps digits and '+' only, so "+1 (555) 010-2000" becomes
                                // "+15550102000". A number that was non-empty before cleaning is
                                // saved even if nothing is left after it.
                                number = number.replaceAll("[^0-9+]", "");
                                Contracts contracts = new Contracts();
                                contracts.setName(name);
                                contracts.setNumber(number);
                                contracts.setLastName(lastName);
                                contracts.setNamePinYin(NamePinYin);
                                contracts.save();
                            }
                        } while (phoneCursor.moveToNext());
                    }

                    // Each per-contact cursor is closed inside the loop, before the next contact
                    // is read.
                    phoneCursor.close();
                }
            } while (contactCursor.moveToNext());
        }
        contactCursor.close();
        return map;
    }
}
