/*
 * Keeps a capped list of words as a JSON array string under a ParamBuilder key. readWords and
 * addWord take the key as a parameter, so InvoiceHistoryStore reuses them with its own key; the
 * public methods here always use the address search key.
 */
package com.taldelor.sevenfresh.searchhistory;

import android.text.TextUtils;

import com.jd.http.group.ParamBuilder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The words searched on the address search page, newest first, at most 20, kept in the local
 * store apart from the goods search history.
 */
public class AddressHistoryStore {

    private static final String KEY = "addressSearchHistory";
    /**
     * Also caps the lists that other keys write through addWord.
     */
    static final int MAX_COUNT = 20;

    public static ArrayList<SearchHistory> getHistory() {
        return readWords(KEY);
    }

    /**
     * Puts the trimmed word at the top; an earlier equal entry is removed. Empty words are ignored.
     */
    public static void saveHistory(String word) {
        addWord(KEY, word);
    }

    public static void clearHistory() {
        ParamBuilder.removeParam(KEY);
    }

    static ArrayList<SearchHistory> readWords(String key) {
        ArrayList<SearchHistory> list = new ArrayList<>();
        String json = ParamBuilder.getString(key);
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // On a JSONException the list keeps any entries added before it, so a bad stored value
            // gives an empty or partial list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(new SearchHistory(array.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    static void addWord(String key, String word) {
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
            return;
        }
        word = word.trim();
        // Builds the array anew: the new word first, then the older words minus any equal to it,
        // stopping at MAX_COUNT. E.g. stored [b,a,c] with the word ' a ' gives [a,b,c].
        JSONArray array = new JSONArray();
        array.put(word);
        for (SearchHistory history : readWords(key)) {
            if (array.length() >= MAX_COUNT) {
                break;
            }
            if (!word.equals(history.getWord())) {
                array.put(history.getWord());
            }
        }
        ParamBuilder.putString(key, array.toString());
    }
}
