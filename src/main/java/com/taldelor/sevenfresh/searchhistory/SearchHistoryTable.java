/*
 * Keeps recent search words in the SQLite table b2b_search_history, with at most 20 rows, newest
 * first by _id. addHistory moves a repeated word and type pair to the top by deleting its old row
 * and inserting it again, or trims the oldest rows before adding a new word. addHistory and
 * getHistoryList get the database from DatabaseManager and close it afterwards, while the private
 * helpers work on the database handed to them.
 */
package com.taldelor.sevenfresh.searchhistory;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jd.http.group.Logger;

import java.util.ArrayList;

public class SearchHistoryTable {

    public static void createTable(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids, so a newer row always has a larger _id, which is what
        // the "_id desc" ordering relies on to list newest first.
        String searchHistoryTableSql = "CREATE TABLE b2b_search_history"
                + "('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"
                + "word TEXT,type INTEGER,search_time DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";
        db.execSQL(searchHistoryTableSql);
    }

    public static void dropTable(SQLiteDatabase db) {
        // 删除原有版本
        db.execSQL("drop table if exists b2b_search_history");
    }

    /* * 增加搜索记录 */
    public static void addHistory(String word, int type) {
        // Null or empty words are ignored. The word is trimmed, so "milk " and "milk" count as the
        // same entry.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        word = word.trim();
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getDatabase();
        } catch (Exception e) {
            return;
        }
        // An existing row is deleted and inserted again with a larger _id, which moves it to the
        // front without changing the count. Only a new word needs trimming first, so at most 20
        // rows remain.
        SearchHistory searchHistory = findHistory(db, word, type);
        try {
            if (searchHistory == null) {
                trimHistory(db);
            } else {
                deleteHistory(db, searchHistory.getId());
            }
            insertHistory(db, word, type);
        } catch (Exception e) {
            if (Logger.showLog) {
                e.printStackTrace();
            }
        } finally {
            DatabaseManager.closeDatabase();
        }
    }

    // 增加搜索记录 type都默认为0
    public static void addHistoryDefault(String word) {
        addHistory(word, 0);
    }

    /**
     * Returns null if the database cannot be opened or the query fails, and an empty list for an
     * empty table.
     */
    public static ArrayList<SearchHistory> getHistoryList() {
        ArrayList<SearchHistory> retList = null;
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            retList = queryHistoryList(db);
        } catch (Exception e) {
            if (Logger.showLog) {
                e.printStackTrace();
            }
        } finally {
            DatabaseManager.closeDatabase();
        }
        return retList;
    }

    /* * 获取历史搜索关键字 */
    private static ArrayList<SearchHistory> queryHistoryList(SQLiteDatabase db) {
        int idIndex = -1;
        int searchDateIndex = -1;
        int wordIndex = -1;
        int typeIndex = -1;
        ArrayList<SearchHistory> retList = null;
        Cursor cursor = null;
        try {
            cursor = db.query("b2b_search_history", null, null, null, null, null, "_id desc");
            retList = new ArrayList<SearchHistory>();
            while (cursor.moveToNext()) {
                // Column indexes are looked up once, on the first row, and reused for the rest.
                if (idIndex == -1) {
                    // 初始化
                    idIndex = cursor.getColumnIndex("_id");
                    wordIndex = cursor.getColumnIndex("word");
                    searchDateIndex = cursor.getColumnIndex("search_time");
                    typeIndex = cursor.getColumnIndex("type");
                }
                SearchHistory record = new SearchHistory(cursor.getInt(idIndex), cursor.getString(wordIndex),
                        cursor.getLong(searchDateIndex),
                        cursor.getInt(typeIndex));
                retList.add(record);
            }
        } catch (Exception e) {
            if (Logger.showLog) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return retList;
    }

    private static void trimHistory(SQLiteDatabase db) {
        ArrayList<SearchHistory> list = queryHistoryList(db);
        // count is size minus 19, the number of rows to remove so that one more fits under 20.
        // Example: 20 rows give 1; 25 give 6, leaving 19; 5 give -14, so nothing is deleted.
        int count = list != null ? list.size() - 20 + 1 : 0;
        // 如果已有20个或更多,从最旧的开始删除,为新记录留出位置
        if (list != null && list.size() >= 1 && count >= 1) {
            int deleteCount = 0;
            // The list is sorted newest first, so walking from the end removes the oldest rows.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (deleteCount < count) {
                    SearchHistory history = list.get(i);
                    if (history != null) {
                        deleteHistory(db, history.getId());
                        deleteCount++;
                    }
                } else {
                    break;
                }

            }
        }
    }

    private static void insertHistory(SQLiteDatabase db, String word, int type) {
        // 开始把搜索的这条记录加入到历史记录表

        if (Logger.showLog) {
            Logger.log("SearchHistoryTable", "addHistory word -->> " + word);
        }

        ContentValues values = new ContentValues();
        // search_time is set explicitly in epoch milliseconds rather than left to the column
        // default.
        values.put("search_time", System.currentTimeMillis());
        values.put("word", word);
        values.put("type", type);
        db.insert("b2b_search_history", null, values);
    }

    public static void deleteHistory(SQLiteDatabase db, int id) {
        if (Logger.showLog) {
            Logger.log("SearchHistoryTable", "deleteHistory id -->>  " + id);
        }
        // Deletes by primary key; an id with no matching row changes nothing.
        db.delete("b2b_search_history", "_id = ?", new String[]{"" + id});
    }

    /*** 获取某条历史记录 */
    private static SearchHistory findHistory(SQLiteDatabase db, String word, int type) {
        SearchHistory retObj = null;
        if (TextUtils.isEmpty(word))
            return retObj;
        Cursor cursor = null;
        word = word.trim();
        if (Logger.showLog) {
            Logger.log("SearchHistoryTable", "getSearchHistoryFromText word -->>  " + word);
        }
        try {
            // The match is exact on both the trimmed word and the type; only the first matching
            // row is returned, and the result is null when there is no match or an error occurs.
            cursor = db.query("b2b_search_history",
                    new String[]{
                            "_id", "search_time", "word", "type"},
                    "word = ? and type = ? ",
                    new String[]{word, "" + type},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                SearchHistory record = new SearchHistory(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("word")),
                        cursor.getLong(cursor.getColumnIndex("search_time")),
                        cursor.getInt(cursor.getColumnIndex("type")));
                retObj = record;
            }
        } catch (Exception e) {
            if (Logger.showLog) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return retObj;
    }

    /*
     * 清空搜索历史
     */
    public static void clearHistory() {
        if (Logger.showLog) {
            Logger.log("SearchHistoryTable", "deleteAllHistory -->>  ");
        }
        try {
            SQLiteDatabase db = DatabaseManager.getDatabase();
            // Removes every row but keeps the table; any failure is swallowed and only logged.
            db.delete("b2b_search_history", null, null);
        } catch (Exception e) {
            if (Logger.showLog) {
                e.printStackTrace();
            }
        }
    }

}
