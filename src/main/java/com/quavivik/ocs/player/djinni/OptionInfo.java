package com.quavivik.ocs.player.djinni;

/** A choice on a question page: its text and whether it is the right answer. */
public final class OptionInfo {
    final String mText;
    final boolean mCorrect;

    public OptionInfo(String text, boolean correct) {
        mText = text;
        mCorrect = correct;
    }

    public String getText() {
        return mText;
    }

    public boolean getCorrect() {
        return mCorrect;
    }
}
