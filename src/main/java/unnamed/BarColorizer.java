package unnamed;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

// bar colors, depending on its value
public final class BarColorizer extends BarDataSet {

    public BarColorizer (List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Picks the color from the value returned by getY(): below 201 the first color, below 301 the
     * second, otherwise the third, e.g. 250 gets the second. mColors needs at least three entries.
     */
    @Override
    public final int getColor (int index) {
        if (getEntryForIndex(index).getY() < 201f) {
            return mColors.get(0);
        } else if (getEntryForIndex(index).getY() < 301f) {
            return mColors.get(1);
        } else {
            return mColors.get(2);
        }
    }
}
