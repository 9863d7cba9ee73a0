/*
 * Shows two collapsible sections, each a header row with an arrow image and a scrolling content
 * area. onCreate opens the section chosen by the "item" extra. Each header click toggles that
 * section's flag and passes an index plus that flag to setSectionExpanded, which sets the chosen
 * section's visibility and arrow and hides the other.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class ExpandableSectionsActivity extends BaseDeviceActivity implements View.OnClickListener
{
    ImageView sectionOneArrow;
    ImageView sectionTwoArrow;
    ScrollView sectionOneContent;
    ScrollView sectionTwoContent;
    /**
     * Expanded flags for each section; onCreate sets the one chosen by the intent, and
     * setSectionExpanded clears the flag of whichever section it hides.
     */
    boolean sectionOneExpanded = false;
    boolean sectionTwoExpanded = false;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_expandable_sections_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        RelativeLayout sectionOneHeader = (RelativeLayout) findViewById(R.id.relativeSection01);
        RelativeLayout sectionTwoHeader = (RelativeLayout) findViewById(R.id.relativeSection02);
        sectionOneArrow = (ImageView) findViewById(R.id.imageSection01Arrow);
        sectionTwoArrow = (ImageView) findViewById(R.id.imageSection02Arrow);
        sectionOneContent = (ScrollView) findViewById(R.id.scrollVWSection01);
        sectionTwoContent = (ScrollView) findViewById(R.id.scrollVWSection02);

        sectionOneHeader.setOnClickListener(this);
        sectionTwoHeader.setOnClickListener(this);
        // Each header carries its own view id as a tag, which onClick reads back as an Integer to
        // tell the two headers apart.
        sectionOneHeader.setTag(R.id.relativeSection01);
        sectionTwoHeader.setTag(R.id.relativeSection02);

        // Any item value other than 0 marks section two as expanded, but setSectionExpanded has
        // cases only for 0 and 1, so a value such as 2 sets the flag without changing any view.
        int item = getIntent().getIntExtra("item", 0);

        if(item == 0) sectionOneExpanded = true;
        else sectionTwoExpanded = true;

        setSectionExpanded(item, true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Index 0 shows or hides section one, and 1 does the same for section two; either way the
     * other section is collapsed, its arrow set to down and its flag cleared.
     */
    private void setSectionExpanded(int sectionIndex, boolean expand)
    {
        switch(sectionIndex)
        {
            case 0:
                if(expand)
                {
                    sectionOneContent.setVisibility(View.VISIBLE);
                    sectionOneArrow.setImageResource(R.drawable.arrow_up);
                }
                else
                {
                    sectionOneContent.setVisibility(View.GONE);
                    sectionOneArrow.setImageResource(R.drawable.arrow_down);
                }

                sectionTwoContent.setVisibility(View.GONE);
                sectionTwoArrow.setImageResource(R.drawable.arrow_down);
                sectionTwoExpanded = false;
                break;

            case 1:
                if(expand)
                {
                    sectionTwoContent.setVisibility(View.VISIBLE);
                    sectionTwoArrow.setImageResource(R.drawable.arrow_up);
                }
                else
                {
                    sectionTwoContent.setVisibility(View.GONE);
                    sectionTwoArrow.setImageResource(R.drawable.arrow_down);
                }

                sectionOneContent.setVisibility(View.GONE);
                sectionOneArrow.setImageResource(R.drawable.arrow_down);
                sectionOneExpanded = false;
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        int arrowID = (Integer) v.getTag();

        if(arrowID == R.id.relativeSection01)
        {
            sectionOneExpanded = !sectionOneExpanded;
            // The index depends on current visibility. If section one is showing, its flag has
            // just turned false and index 1 is passed, so case 1 hides section two and section
            // one. If it is hidden, index 0 is passed with the toggled flag, which opens it when
            // that flag is true.
            setSectionExpanded(sectionOneContent.getVisibility() == View.VISIBLE ? 1 : 0, sectionOneExpanded);
        }
        else if(arrowID == R.id.relativeSection02)
        {
            sectionTwoExpanded = !sectionTwoExpanded;
            // Mirror of the branch above with the test inverted: a hidden section two passes index
            // 1 and opens when its toggled flag is true, while a showing one passes index 0 with a
            // false flag, so case 0 closes both.
            setSectionExpanded(sectionTwoContent.getVisibility() != View.VISIBLE ? 1 : 0, sectionTwoExpanded);
        }
    }
}
