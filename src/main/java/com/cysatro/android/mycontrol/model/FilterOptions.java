/*
 * Mutable settings for a history query, normally taken from one of the two presets and then
 * adjusted through setters. The presets match except for the page size, and neither touches
 * dateFrom or dateUntil, which stay 0. getActivityFilter turns the activity code list into
 * comma-separated text.
 */
package com.cysatro.android.mycontrol.model;

import java.util.ArrayList;

/**
 * History filter options
 */

public class FilterOptions
{
    private int offset; //Index of the activities to be sent
    private int codoper; //Selected category
    private int numrows; //Number of rows requested
    private int timeFilter; //Time interval
    /**
     * Activity codes to filter by; getActivityFilter treats null and empty the same way.
     */
    private ArrayList<Integer> activityFilterArray;
    private int dateFrom; //Start date
    private int dateUntil; //End date

    public static FilterOptions getDefaultFilterOptions()
    {
        // Category 0, time filter 3, empty activity list, starting at row 0 with 20 rows per page.
        FilterOptions op = new FilterOptions();
        op.setCodoper(0);
        op.setTimeFilter(3);
        op.setActivityFilterArray(new ArrayList<Integer>());
        op.setOffset(0);
        op.setNumrows(20);
        return op;
    }

    public static FilterOptions get1MonthFilterOptions()
    {
        // Identical to getDefaultFilterOptions except that numrows is 500.
        FilterOptions op = new FilterOptions();
        op.setCodoper(0);
        op.setTimeFilter(3);
        op.setActivityFilterArray(new ArrayList<Integer>());
        op.setOffset(0);
        op.setNumrows(500);
        return op;
    }

    public String getActivityFilter()
    {
        // Returns "0" for a null or empty list, otherwise the codes joined by commas, e.g. [4, 12,
        // 7] gives "4,12,7".
        if(activityFilterArray==null )
        {
            return "0";
        }
        else if (activityFilterArray.size() ==0)
        {
            return "0";
        }
        else
        {
            String v="";
            for (int i =0;i<activityFilterArray.size();i++)
            {
                // Appends a comma after every code, so [4] builds "4," and the trim below leaves
                // "4".
                v+=String.valueOf(activityFilterArray.get(i)) + ",";
            }
            v=v.substring(0,v.length()-1); //Remove last ","
            return v;
        }
    }

    public void setActivityFilterArray(ArrayList<Integer> activityFilterArray) {
        this.activityFilterArray = activityFilterArray;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getNumrows() {
        return numrows;
    }

    public void setNumrows(int numrows) {
        this.numrows = numrows;
    }

    public int getTimeFilter() {
        return timeFilter;
    }

    public void setTimeFilter(int timeFilter) {
        this.timeFilter = timeFilter;
    }

    public int getCodoper() {
        return codoper;
    }

    public void setCodoper(int codoper) {
        this.codoper = codoper;
    }

    public int getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(int dateFrom) {
        this.dateFrom = dateFrom;
    }

    public int getDateUntil() {
        return dateUntil;
    }

    public void setDateUntil(int dateUntil) {
        this.dateUntil = dateUntil;
    }
}
