/*
 * Immutable record of a scan's count, total, index and text, with DEFAULT as a shared all-zero
 * instance.
 */
package unnamed;

public final class ScanSummary
{

    public ScanSummary(int count, int total, int index, String text)
    {
        // These assertions require non-negative numbers and an index no greater than total; they
        // run only when assertions are enabled.
        assert count >= 0;
        assert total >= 0;
        assert index >= 0;
        assert index <= total;
        this.count = count;
        this.total = total;
        this.index = index;
        // A null text is stored as "", so getText never returns null; for example, ScanSummary(3,
        // 10, 4, null) yields text "".
        this.text = text != null ? text : "";
    }

    public final int getCount()
    {
        assert count >= 0;
        return count;
    }

    public final int getTotal()
    {
        assert total >= 0;
        return total;
    }

    public final int getIndex()
    {
        assert index >= 0;
        return index;
    }

    public final String getText()
    {
        assert text != null;
        return text;
    }

    private final int count;
    private final int total;
    private final int index;
    private final String text;
    public static ScanSummary DEFAULT = new ScanSummary(0, 0, 0, "");

}
