package com.evlevan.crossdj;

import android.support.v7.app.ActionBar;

/**
 * What a screen hosting a collection fragment asks of it: its title, Back, and key or controller
 * navigation.
 */
public interface CrossFragmentInterface {

    void generateTitleAndSubtitle(ActionBar actionBar);

    /**
     * Returns true when the fragment handled Back itself.
     */
    boolean performBackOperation();

    /**
     * Loads the focused item in deck 0 or 1.
     */
    void performLoadInDeck(int deckIndex);

    void performSelection(int direction);

    /**
     * Moves the focus down (positive) or up (negative).
     */
    void performNavigation(int direction);

    int getFirstVisibleIndex();
}
