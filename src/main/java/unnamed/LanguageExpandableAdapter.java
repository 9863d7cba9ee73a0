/*
 * Presents languages in an expandable list. The group headers are the names in groups, and the
 * children of each group are the Locales mapped to that name in childrenByGroup. Tapping a child
 * runs the shared click listener, which reads the Locale from the row's tag, tells the selection
 * listener, stores the Locale as selectedLocale and redraws, so the check icon moves to the tapped
 * row. The first selection is the constructor's locale, or Session's chosen locale when that
 * argument is null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class LanguageExpandableAdapter extends BaseExpandableListAdapter
{
    private Context context;
    /**
     * The order of this list sets the group positions. Each entry must be a key in
     * childrenByGroup, or the child lookups throw NullPointerException.
     */
    public List<String> groups;
    private HashMap<String, List<Locale>> childrenByGroup;
    private LanguageSelectionListener selectionListener;
    private Locale selectedLocale;
    private String logTag = getClass().getSimpleName();

    /**
     * One listener instance is shared by all child rows; it finds its locale through the view tag
     * set in getChildView.
     */
    android.view.View.OnClickListener languageClickListener = new android.view.View.OnClickListener()
    {

        public final void onClick(View view)
        {
            Locale locale = (Locale)view.getTag();
            // The listener is optional; the selection is stored and the list redraws even without
            // it.
            if (selectionListener != null)
            {
                selectionListener.onLanguageSelected(locale);
            }
            selectedLocale = locale;
            notifyDataSetChanged();
        }
    };
    /**
     * Becomes true the first time a row matching selectedLocale is drawn; only the constructor
     * sets it to false.
     */
    private boolean selectionFound;


    public LanguageExpandableAdapter(Context context, List<String> groups, HashMap<String, List<Locale>> childrenByGroup, LanguageSelectionListener selectionListener, Locale locale)
    {
        selectionFound = false;
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.selectionListener = selectionListener;
        if (locale != null)
            selectedLocale = locale;
        else
            selectedLocale = Session.getChosenLocale();
    }

    public final Object getChild(int groupPosition, int childPosition)
    {
        return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
    }

    public final long getChildId(int groupPosition, int childPosition)
    {
        return (long)childPosition;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        Locale locale;
        String languageName;
        ImageView checkIcon;
        locale = (Locale)getChild(groupPosition, childPosition);
        // getDisplayLanguage gives the language name in the device's default locale.
        languageName = locale.getDisplayLanguage();
        // Rows are inflated with no parent. The name is then recapitalized: "español" becomes
        // "Español". An empty name would make substring(0, 1) throw.
        if (convertView == null)
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lang, null);
        ((TextView)convertView.findViewById(R.id.language_title)).setText((new StringBuilder()).append(languageName.substring(0, 1).toUpperCase()).append(languageName.substring(1).toLowerCase()).toString());
        checkIcon = (ImageView)convertView.findViewById(R.id.language_item_image_view);
        // Only the row equal to selectedLocale shows its check. The other rows use INVISIBLE,
        // which still reserves the icon's space in the layout.
        if (selectedLocale != null && locale != null && selectedLocale.equals(locale))
        {
            checkIcon.setSelected(true);
            checkIcon.setVisibility(View.VISIBLE);
            selectionFound = true;
        } else
        {
            checkIcon.setSelected(false);
            checkIcon.setVisibility(View.INVISIBLE);
        }
        if (selectedLocale != null && locale != null && locale.equals(selectedLocale) && !selectionFound)
        {
            selectionFound = true;
            checkIcon.setSelected(true);
            checkIcon.setVisibility(View.VISIBLE);
        }
        // The tag carries the locale to languageClickListener.
        convertView.setTag(locale);
        convertView.setOnClickListener(languageClickListener);
        return convertView;
    }

    public final int getChildrenCount(int groupPosition)
    {
        return childrenByGroup.get(groups.get(groupPosition)).size();
    }

    public final Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    public final int getGroupCount()
    {
        return groups.size();
    }

    public final long getGroupId(int groupPosition)
    {
        return (long)groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // The group name is shown uppercased in the header.
        String groupName = (String)getGroup(groupPosition);
        if (convertView == null)
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lang_header, null);
        ((TextView)convertView.findViewById(R.id.language_header_title)).setText(groupName.toUpperCase());
        // isExpanded is the expanded state. Expanded headers get cream_grey and collapsed ones a
        // transparent background.
        if (isExpanded)
            convertView.setBackgroundResource(R.color.cream_grey);
        else
            convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }

    public final boolean hasStableIds()
    {
        // Ids are plain positions, so they are reported as not stable.
        return false;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Called with each tapped locale before the adapter stores it and redraws.
     */
    public interface LanguageSelectionListener {

        public abstract void onLanguageSelected(Locale locale);
    }

}
