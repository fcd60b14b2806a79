/*
 * Immutable value for one Languages row. All four values are fixed in the constructor and only
 * read through getters, so a row whose state or download progress changes needs a new instance.
 */
package com.taldelio.text_scanner_ocr.Items;

/**
 * One row of the Languages list: the icon resource tells the row's state, progress is the running
 * download's percentage and isChosen is 1 for the selected language.
 */
public class LangItem {
    private String mLanguageTitle;
    private int mDownloadImageRes;
    private int mProgress;
    private int mIsChosen;

    public LangItem(String languageTitle, int downloadImageRes, int progress, int isChosen) {
        mLanguageTitle = languageTitle;
        mDownloadImageRes = downloadImageRes;
        mProgress = progress;
        mIsChosen = isChosen;
    }

    public String getmLanguageTitle() {
        return mLanguageTitle;
    }

    public int getmDownloadImageRes() {
        return mDownloadImageRes;
    }

    public int getmProgress() {
        return mProgress;
    }

    public int getmIsChosen() {
        return mIsChosen;
    }
}
