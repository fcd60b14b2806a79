/*
 * Holds one history entry's text, set once by the constructor and only read back, since there is
 * no setter.
 */
package com.taldelio.text_scanner_ocr.Items;

/**
 * One saved result in the History list; the title is the whole saved text.
 */
public class HistoryItem {
    private String mHistoryTitle;

    public HistoryItem(String historyTitle) {
        mHistoryTitle = historyTitle;
    }

    public String getmHistoryTitle() {
        return mHistoryTitle;
    }
}
