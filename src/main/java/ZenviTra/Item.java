/*
 * Pairs a text string with a count, both stored by the constructor.
 */
package ZenviTra;

public class Item {
    public String text;
    public int count;

    public Item(String text, int type, int count) {
        this.text = text;
        this.count = count;
    }
}
