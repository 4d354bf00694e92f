/*
 * Value object for one search-history row. The one-argument constructor stamps the current time
 * and leaves id and type at 0, for a word not yet stored; the four-argument one rebuilds a stored
 * row through update.
 */
package com.taldelor.sevenfresh.searchhistory;

import java.util.Date;

public class SearchHistory {
    private int type;
    private int id;
    private String word;
    private Date searchDate;

    public SearchHistory(String word) {
        this.word = word;
        this.searchDate = new Date();
    }

    public SearchHistory(int id, String word, long dateStamp, int type) {
        update(id, word, dateStamp, type);
    }

    /**
     * Overwrites all four fields; dateStamp is read as epoch milliseconds, which matches what
     * SearchHistoryTable writes.
     */
    public void update(int id, String word, long dateStamp, int type) {
        this.word = word;
        this.id = id;
        this.type = type;
        try {
            this.searchDate = new Date(dateStamp);
        } catch (Exception e) {
        }
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    @Override
    public String toString() {
        return "SearchHistory [id=" + this.id + ", word=" + this.word
                + ", searchDate=" + this.searchDate
                + ", type=" + this.type
                + "]";

    }
}
