/*
 * Keeps an ordered stack of cards in a list whose end is the top and whose index 0 is the bottom.
 * Cards go in with pushCard or pushCardList and leave from either end or from an index onward.
 * getDataString and setDataString turn the whole stack into text and back, with cards joined by
 * colons in bottom-to-top order.
 */
package com.game.good.memory;

import java.io.Serializable;
import java.util.ArrayList;

public class CardPile implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    ArrayList<Card> data = new ArrayList<Card>();

    public CardPile() {
    }

    @Override
    public CardPile clone() {
        CardPile c = null;
        try {
            c = (CardPile) super.clone();
            // A fresh list of cloned cards keeps later changes to the copy's cards from reaching
            // the original.
            c.data = new ArrayList<>();

            for (int i = 0; i < data.size(); i++) {
                c.data.add(data.get(i).clone());
            }

        } catch (CloneNotSupportedException e) {
        }
        return c;
    }

    public Card getTopCard() {
        if (data.size() == 0)
            return null;
        return data.get(data.size() - 1);
    }

    public Card getBottomCard() {
        if (data.size() == 0)
            return null;
        return data.get(0);
    }

    /**
     * The array is new but holds the same Card objects, so changing a returned card changes the
     * pile.
     */
    public Card[] getCardList() {
        return data.toArray(new Card[0]);
    }

    public Card[] getCardListByIndex(int start) {
        ArrayList<Card> cards = new ArrayList<Card>();
        // A start at or past size gives an empty array, while a negative start throws from the
        // list.
        for (int i = start; i < data.size(); i++) {
            cards.add(data.get(i));
        }

        return cards.toArray(new Card[0]);
    }

    public Card popCard() {
        if (data.size() == 0)
            return null;
        Card card = data.get(data.size() - 1);
        data.remove(data.size() - 1);
        return card;
    }

    public Card[] popCardList() {
        Card[] cards = data.toArray(new Card[0]);
        data.clear();
        return cards;
    }

    // including start index
    public Card[] popCardListByIndex(int start) {
        Card[] cards = getCardListByIndex(start);
        // Removing from the end down to start keeps the lower indices valid while the list
        // shrinks; e.g. with size 5 and start 3 it removes index 4 and then index 3, and returns
        // those two cards bottom first.
        for (int i = data.size() - 1; i >= start; i--) {
            data.remove(i);
        }

        return cards;
    }

    public Card popBottomCard() {
        if (data.size() == 0)
            return null;
        Card card = data.get(0);
        data.remove(0);
        return card;
    }

    public void pushCard(Card card) {
        data.add(card);
    }

    public void pushCardList(Card[] cards) {
        for (int i = 0; i < cards.length; i++) {
            data.add(cards[i]);
        }
    }

    public void removeCard(int index) {
        data.remove(index);
    }

    public int size() {
        return data.size();
    }

    public void clear() {
        data.clear();
    }

    public void copy(CardPile fromPile) {
        // Appends copies after any cards already here rather than replacing them.
        Card[] cards = fromPile.getCardList();
        for (int i = 0; i < cards.length; i++) {
            Card card = new Card();
            card.copy(cards[i]);
            pushCard(card);
        }
    }

    public boolean equal(CardPile fromPile) {
        if (fromPile.size() != size())
            return false;

        Card[] fromCards = fromPile.getCardList();
        Card[] cards = getCardList();
        // Compares keys position by position, so the same cards in a different order, or different
        // keys of equal value, count as unequal.
        for (int i = 0; i < fromCards.length; i++) {
            if (!fromCards[i].equalKey(cards[i]))
                return false;
        }

        return true;
    }

    public String getDataString() {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            str.append(data.get(i).getDataString());
            if (i != data.size() - 1) {
                str.append(":");
            }
        }

        return str.toString();
    }

    public void setDataString(String pileDataString) throws NumberFormatException {
        data = new ArrayList<Card>();
        // A blank string leaves the pile empty; otherwise each colon-separated part must be a full
        // four-field card string.
        if (pileDataString.trim().equals("")) return;

        String[] arr = pileDataString.split(":");
        for (int i = 0; i < arr.length; i++) {
            Card c = new Card();
            c.setDataString(arr[i]);
            data.add(c);
        }
    }

}
