package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** A primary medium of a story: its file (relative to the lesson folder) and its controllers. */
public final class PrimaryRes {
    final String mSrc;
    final MediaType mType;
    final ArrayList<PrimaryResController> mControllerList;

    public PrimaryRes(String src, MediaType type, ArrayList<PrimaryResController> controllerList) {
        mSrc = src;
        mType = type;
        mControllerList = controllerList;
    }

    public String getSrc() {
        return mSrc;
    }

    public ArrayList<PrimaryResController> getControllerList() {
        return mControllerList;
    }
}
