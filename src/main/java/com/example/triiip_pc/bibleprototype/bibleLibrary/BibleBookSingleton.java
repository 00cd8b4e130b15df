package com.example.triiip_pc.bibleprototype.bibleLibrary;

import java.util.ArrayList;

/**
 * Holds the books of the installed module for the whole process.
 */
public class BibleBookSingleton {

    private static BibleBookSingleton instance;

    private ArrayList<BibleBook> bibleBooks = new ArrayList<>();
    private String audioUrl = "";

    public static synchronized BibleBookSingleton getInstance() {
        if (instance == null) {
            instance = new BibleBookSingleton();
        }
        return instance;
    }

    public ArrayList<BibleBook> getBibleBooks() {
        return bibleBooks;
    }

    public void setBibleBooks(ArrayList<BibleBook> bibleBooks) {
        this.bibleBooks = bibleBooks;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * bookId is 1-based: book N is list index N - 1.
     */
    public BibleBook getBook(int bookId) {
        return bibleBooks.get(bookId - 1);
    }
}
