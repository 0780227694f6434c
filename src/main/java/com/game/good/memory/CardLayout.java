/*
 * Groups the card areas: four player piles, one shared pile and a grid table, all created empty by
 * the constructor. clone copies each area through the helpers, so the copy shares no pile, table
 * or card with the original. setLayout resets every area before loading a deck into the shared
 * pile.
 */
package com.game.good.memory;

import java.io.Serializable;

public class CardLayout implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    CardPile[] playerPile = new CardPile[4];
    CardPile pile = new CardPile();
    CardTable table;

    public CardLayout() {
        for (int i = 0; i < playerPile.length; i++) {
            playerPile[i] = new CardPile();
        }

        // The table has no cell array until its changeSize runs, so clear on it does nothing
        // before then.
        table = new CardTable();
    }

    @Override
    public CardLayout clone() {
        CardLayout c = null;
        try {
            c = (CardLayout) super.clone();
            c.pile = getCloneCardPile(pile);
            c.playerPile = getCloneCardPileList(playerPile);
            c.table = getCloneCardTable(table);

        } catch (CloneNotSupportedException e) {
        }
        return c;
    }

    public CardPile getCloneCardPile(CardPile cards) {
        if (cards == null)
            return null;

        return cards.clone();
    }

    public CardPile[] getCloneCardPileList(CardPile[] cardsList) {
        if (cardsList == null)
            return null;

        CardPile[] n = new CardPile[cardsList.length];
        for (int i = 0; i < cardsList.length; i++) {
            n[i] = getCloneCardPile(cardsList[i]);
        }
        return n;
    }

    public CardTable getCloneCardTable(CardTable c) {
        if (c == null)
            return null;

        return c.clone();
    }

    public void clear() {
        pile.clear();
        for (int i = 0; i < playerPile.length; i++) {
            playerPile[i].clear();
        }

        table.clear();
    }

    public void setLayout(Card[] deck) {
        // Clearing first drops cards left from an earlier deal; deck order is kept, so the last
        // deck card becomes the pile's top.
        clear();
        pile.pushCardList(deck);
    }

    public CardPile getPile() {
        return pile;
    }

    public CardPile[] getPlayerPile() {
        return playerPile;
    }

    public CardTable getTable() {
        return table;
    }

}
