package com.pelletro.transformavatars.Tools.sidemenu.interfaces;

/**
 * A side menu entry: getName is the entry's key, getTitle the text shown for it.
 */
public interface Resourceble {
    String getName();

    String getTitle();
}
