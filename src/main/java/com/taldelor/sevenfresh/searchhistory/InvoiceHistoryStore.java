/*
 * Trims, de-duplicates and caps exactly like the address search history, through
 * AddressHistoryStore's shared helpers but under its own key, so the two lists never mix.
 */
package com.taldelor.sevenfresh.searchhistory;

import java.util.ArrayList;

/**
 * The invoice titles the user has issued with, newest first, at most 20, offered as hints when a
 * title is typed.
 */
public class InvoiceHistoryStore {

    private static final String KEY = "invoiceTitleHistory";

    public static ArrayList<SearchHistory> getHistories() {
        return AddressHistoryStore.readWords(KEY);
    }

    public static void addHistory(String title) {
        AddressHistoryStore.addWord(KEY, title);
    }
}
