package com.melronia.carbot.call;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts as the contacts provider serves them: contacts (_id, display_name) and
 * their phone numbers, selected by "contact_id=" + id.
 */
public class PhoneContacts extends ContentProvider {
    private static final List<String[]> contacts = new ArrayList<>();

    /** Adds a contact with one number; its id is its place in the list, from 1. */
    static void add(String name, String number) {
        contacts.add(new String[]{name, number});
    }

    static void clear() {
        contacts.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
        for (int i = 0; i < contacts.size(); i++) {
            String id = String.valueOf(i + 1);
            if (!phones) {
                cursor.addRow(new Object[]{id, contacts.get(i)[0]});
            } else if (selection != null && selection.replace(" ", "").equals(
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id)) {
                cursor.addRow(new Object[]{contacts.get(i)[1]});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
