/*
 * Parses a JSON search result into two Contact lists and carries them through Parcels. The string
 * constructor looks under "search" for the "contacters" and "groups" arrays. It turns each object
 * element into a Contact by serialising it back to text and passing that to Contact's string
 * constructor. After that constructor both lists are non-null, and they stay empty when "search"
 * or an array is missing. The no-arg constructor leaves both lists null.
 */
package com.melronia.carbot.wechat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPage implements Parcelable {
    private List<Contact> contacts;
    private List<Contact> groups;
    public SearchPage() {
    }

    public SearchPage(String s){

        // The lists are created before parsing starts, so they remain non-null even when the JSON
        // fails to parse.
        contacts=new ArrayList<>();
        groups=new ArrayList<>();
        try {
            JSONObject jo=new JSONObject(s);
            JSONObject search=jo.optJSONObject("search");
            if(search!=null){
                JSONArray contacters=search.optJSONArray("contacters");
                // This local shadows the groups field, which is why the loop below adds through
                // this.groups.
                JSONArray groups=search.optJSONArray("groups");
                if(contacters!=null){
                    for (int i = 0; i < contacters.length(); i++) {
                        JSONObject contacterJSONObject = contacters.optJSONObject(i);
                        // Array elements that are not objects are skipped.
                        if(contacterJSONObject!=null){
                            this.contacts.add(new Contact(contacterJSONObject.toString()));
                        }
                    }
                }
                if(groups!=null){
                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject contacterJSONObject = groups.optJSONObject(i);
                        if(contacterJSONObject!=null){
                            this.groups.add(new Contact(contacterJSONObject.toString()));
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<Contact> getGroups() {
        return groups;
    }

    public void setGroups(List<Contact> groups) {
        this.groups = groups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both lists are written in a fixed order that the Parcel constructor reads back.
        // writeTypedList records a null list so that createTypedArrayList returns null again.
        dest.writeTypedList(contacts);
        dest.writeTypedList(groups);
    }

    protected SearchPage(Parcel in) {
        contacts = in.createTypedArrayList(Contact.CREATOR);
        groups = in.createTypedArrayList(Contact.CREATOR);
    }

    public static final Creator<SearchPage> CREATOR = new Creator<SearchPage>() {
        @Override
        public SearchPage createFromParcel(Parcel in) {
            return new SearchPage(in);
        }

        @Override
        public SearchPage[] newArray(int size) {
            return new SearchPage[size];
        }
    };

}
