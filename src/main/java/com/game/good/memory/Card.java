/*
 * Holds one playing card as an identity key, a suit, a rank and a reverse flag, and offers the
 * comparisons used on it plus a comma-separated text form for saving and restoring. Jokers are
 * marked by -1 in both suit and rank. The key identifies a particular card while suit and rank
 * give its value, so two cards can match in value but differ in key.
 */
package com.game.good.memory;

import java.io.Serializable;

public class Card implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public static final int SUIT_NONE = 0;
    public static final int SUIT_SPADE = 1;
    public static final int SUIT_HEART = 2;
    public static final int SUIT_DIAMOND = 3;
    public static final int SUIT_CLUB = 4;

    public static final int JOKER = -1;

    int key;
    int suit;
    int rank;
    boolean reverse;

    @Override
    public Card clone() {
        // Every field is a primitive, so the shallow copy from Object.clone is already a full
        // copy.
        Card a = null;
        try {
            a = (Card) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return a;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setSuit(int suit) {
        this.suit = suit;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public int getKey() {
        return key;
    }

    public int getSuit() {
        return suit;
    }

    public int getRank() {
        return rank;
    }

    public boolean getReverse() {
        return reverse;
    }

    public void setJoker() {
        suit = JOKER;
        rank = JOKER;
    }

    public boolean isJoker() {
        return suit == JOKER && rank == JOKER;
    }

    public void copy(Card from) {
        key = from.getKey();
        suit = from.getSuit();
        rank = from.getRank();
        reverse = from.getReverse();
    }

    /**
     * Compares identity only; equalValue below compares suit and rank instead.
     */
    public boolean equalKey(Card from) {
        if (from.getKey() == getKey())
            return true;
        return false;
    }

    public boolean equalValue(Card from) {
        if (from.getSuit() == getSuit() && from.getRank() == getRank())
            return true;
        return false;
    }

    public boolean equalSuitAndRank(int suit, int rank) {
        if (suit == this.suit && rank == this.rank)
            return true;
        return false;
    }

    public boolean isSameSuit(Card from) {
        if (from.getSuit() == getSuit())
            return true;
        return false;
    }

    public boolean isSameColor(Card from) {
        return !isAltColor(from);
    }

    public boolean isFaceCard() {
        if (rank == 11 || rank == 12 || rank == 13)
            return true;
        return false;
    }

    public boolean isAltColor(Card from) {
        // Two jokers are never alternate colours; a joker paired with a normal card falls through
        // to the suit tests below.
        if (from.getRank() == JOKER && getRank() == JOKER)
            return false;
        // Spade and club are black, and every other suit on the from side takes the red branch;
        // e.g. from a spade and this a heart gives true, while two hearts give false.
        if (from.getSuit() == SUIT_SPADE || from.getSuit() == SUIT_CLUB) {
            if (getSuit() == SUIT_HEART || getSuit() == SUIT_DIAMOND)
                return true;
        } else {
            if (getSuit() == SUIT_SPADE || getSuit() == SUIT_CLUB)
                return true;
        }

        return false;
    }

    public boolean isSameRank(Card from) {
        if (from.getRank() == getRank())
            return true;
        return false;
    }

    /**
     * True when this card ranks exactly one above from, e.g. from 7 and this 8; going from 13 to 1
     * does not count.
     */
    public boolean isNextRank(Card from) {
        if (from.getRank() + 1 == getRank())
            return true;
        return false;
    }

    public String getDataString() {
        int r = 0;
        if (reverse)
            r = 1;
        // Produces key,suit,rank,r with r set to 1 when reverse is set and 0 otherwise, e.g.
        // "7,2,12,1"; setDataString reads the same layout back.
        return key + "," + suit + "," + rank + "," + r;
    }

    /**
     * Any value other than 1 in the fourth field clears reverse. Non-numeric fields throw
     * NumberFormatException, and fewer than four fields throw ArrayIndexOutOfBoundsException, by
     * which point earlier fields are already overwritten.
     */
    public void setDataString(String str) throws NumberFormatException {
        String[] ss = str.split(",");
        key = Integer.parseInt(ss[0]);
        suit = Integer.parseInt(ss[1]);
        rank = Integer.parseInt(ss[2]);
        if (Integer.parseInt(ss[3]) == 1)
            reverse = true;
        else
            reverse = false;
    }

    /**
     * Reads only the first three fields, so a three-field string works here, and reverse comes
     * from the argument instead of the text.
     */
    public void setDataStringWithReverse(String str, boolean reverse) throws NumberFormatException {
        String[] ss = str.split(",");
        key = Integer.parseInt(ss[0]);
        suit = Integer.parseInt(ss[1]);
        rank = Integer.parseInt(ss[2]);
        this.reverse = reverse;
    }

}
