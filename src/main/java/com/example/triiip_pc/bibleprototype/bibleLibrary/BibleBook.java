/*
 * Holds one book's metadata and its raw lines, which addLine appends one at a time; getChapter
 * rebuilds one chapter from them, treating lines that start with <h4> as chapter headings and
 * lines that start with <p> as verses.
 */
package com.example.triiip_pc.bibleprototype.bibleLibrary;

import android.text.Html;

import java.util.ArrayList;

public class BibleBook {

    public String pathName = "";
    public String name = "";
    public String shortName = "";
    public int chapterQty = 0;
    public ArrayList<String> texts;

    public BibleBook(String pathName, String name, String shortName, int chapterQty) {
        this.pathName = pathName;
        this.name = name;
        this.shortName = shortName;
        this.chapterQty = chapterQty;
        this.texts = new ArrayList<>();
    }

    public void addLine(String line) {
        texts.add(line);
    }

    public void clearLine() {
        texts.clear();
    }

    /**
     * Headings are counted from 1. At the heading whose number equals ch, its tags are stripped
     * and it is added, and countCh becomes -1 to mark the chapter as found. The <p> lines after it
     * are added until the next heading stops the loop. For ch = 2, the first heading raises
     * countCh to 2 and the second heading matches. A ch of 0 or past the last heading gives an
     * empty list.
     */
    public ArrayList<String> getChapter(int ch) {
        ArrayList<String> chapText = new ArrayList<>();
        int countCh = 1;
        for (String s : texts) {
            if (s.startsWith("<h4>")) {
                if (countCh == -1) {
                    break;
                }

                if (ch == countCh) {
                    chapText.add(Html.fromHtml(s.replace("<h4>", "").replace("</h4>", "")).toString());
                    countCh = -1;
                }else {
                    countCh++;
                }
            } else if (countCh == -1 && s.startsWith("<p>")) {
                chapText.add(Html.fromHtml(s.split("<p>")[1]).toString());
            }
        }
        return chapText;
    }

}
