/*
 * Stores a width-by-height grid of cards in one flat array, row by row, where a null cell means no
 * card. Coordinates map to the array as index = y * width + x, and getXFromIndex and getYFromIndex
 * undo that. changeSize must run first, since until then the array is null and width and height
 * are 0. The text form lists every cell joined by colons, with empty cells written as "null".
 */
package com.game.good.memory;

import java.io.Serializable;

public class CardTable implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    Card[] data;
    int width;
    int height;

    @Override
    public CardTable clone() {
        CardTable a = null;
        try {
            a = (CardTable) super.clone();
            // Cloning each card while keeping nulls stops the copy from sharing cards with this
            // table.
            a.data = getCloneCardArray(data);
        } catch (CloneNotSupportedException e) {
        }
        return a;
    }

    public Card[] getCloneCardArray(Card[] cards) {
        if (cards == null)
            return null;

        Card[] c = new Card[cards.length];
        for (int i = 0; i < cards.length; i++) {
            Card a = cards[i];
            if (a != null) {
                c[i] = a.clone();
            } else {
                c[i] = null;
            }
        }

        return c;
    }

    public void changeSize(int newWidth, int newHeight) {
        // Cells carry over by flat index, not by position. Resizing from width 3 to width 4 moves
        // the card at x 0, y 1 (index 3) to x 3, y 0, and cells beyond the old array start null.
        Card[] newCard = new Card[newWidth * newHeight];
        for (int i = 0; i < newCard.length; i++) {
            if (data == null || i >= data.length) {
                newCard[i] = null;
            } else {
                newCard[i] = data[i];
            }
        }
        width = newWidth;
        height = newHeight;
        data = newCard;

    }

    public void clear() {
        if (data == null)
            return;
        for (int i = 0; i < data.length; i++) {
            data[i] = null;
        }
    }

    public void setCardList(Card[] cardList) {
        // Fills cells in order from the list and nulls the rest; list entries beyond the grid are
        // ignored.
        for (int i = 0; i < data.length; i++) {
            if (i < cardList.length) {
                data[i] = cardList[i];
            } else {
                data[i] = null;
            }
        }
    }

    public Card getCard(int x, int y) {
        int index = getIndex(x, y);
        return data[index];
    }

    public Card getCardByIndex(int i) {
        return data[i];
    }

    public void setCard(int x, int y, Card card) {
        int index = getIndex(x, y);
        data[index] = card;
    }

    public void setCardByIndex(int i, Card card) {
        data[i] = card;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex(int x, int y) {
        // x is not range-checked, so with width 4 the pair x 5, y 0 gives index 5, the same cell
        // as x 1, y 1.
        return y * width + x;
    }

    public int getXFromIndex(int index) {
        return index % width;
    }

    public int getYFromIndex(int index) {
        return index / width;
    }

    public int getSize() {
        return width * height;
    }

    public int getDataSize() {
        // Counts only filled cells, unlike getSize, which counts every cell.
        int count = 0;

        for (int i = 0; i < data.length; i++) {
            if (data[i] != null) {
                count++;
            }
        }

        return count;
    }

    public String getDataString() {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            Card c = data[i];
            if (c == null) {
                str.append("null");
            } else {
                str.append(c.getDataString());
            }
            if (i != data.length - 1) {
                str.append(":");
            }
        }

        return str.toString();
    }

    public void setDataString(String str) throws NumberFormatException {
        // Null or blank text leaves the current cells untouched. Otherwise the array is rebuilt to
        // the number of colon-separated entries, while width and height stay as they were.
        if (str == null || str.trim().equals("")) {
            return;
        }

        String[] arr = str.split(":");
        data = new Card[arr.length];
        int dataIndex = 0;

        for (int i = 0; i < arr.length; i++) {
            if (arr[dataIndex].equals("null")) {
                data[i] = null;
            } else {
                Card c = new Card();
                c.setDataString(arr[dataIndex]);
                data[i] = c;
            }
            dataIndex++;
        }

    }

}
