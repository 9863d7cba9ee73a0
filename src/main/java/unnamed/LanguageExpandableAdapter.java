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

/**
 * Two-level language picker. Group names are keys into childrenByGroup, children are locales, and
 * the selected locale shows a check image.
 */
public final class LanguageExpandableAdapter extends BaseExpandableListAdapter
{
    private Context context;
    public List<String> groups;
    private HashMap<String, List<Locale>> childrenByGroup;
    private LanguageSelectionListener selectionListener;
    private Locale selectedLocale;
    private String logTag = getClass().getSimpleName();

    /**
     * One listener serves every child row and reads the locale from the tag set in getChildView.
     * The listener is told first, then the selection moves and every row rebinds.
     */
    android.view.View.OnClickListener languageClickListener = new android.view.View.OnClickListener()
    {

        public final void onClick(View view)
        {
            Locale locale = (Locale)view.getTag();
            if (selectionListener != null)
            {
                selectionListener.onLanguageSelected(locale);
            }
            selectedLocale = locale;
            notifyDataSetChanged();
        }
    };
    private boolean selectionFound;


    public LanguageExpandableAdapter(Context context1, List<String> list, HashMap<String, List<Locale>> hashmap, LanguageSelectionListener languageselectionlistener, Locale locale)
    {
        selectionFound = false;
        context = context1;
        groups = list;
        childrenByGroup = hashmap;
        selectionListener = languageselectionlistener;
        // A null locale falls back to Session.getChosenLocale().
        if (locale != null)
            selectedLocale = locale;
        else
            selectedLocale = Session.getChosenLocale();
    }

    public final Object getChild(int i, int j)
    {
        // Every group name must have an entry in childrenByGroup. HashMap.get returns null for a
        // missing key, and the call after it then fails.
        return childrenByGroup.get(groups.get(i)).get(j);
    }

    /**
     * Ids are positions within the group, which matches hasStableIds returning false.
     */
    public final long getChildId(int i, int j)
    {
        return (long)j;
    }

    public final View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup)
    {
        Locale locale;
        String s;
        ImageView imageview;
        locale = (Locale)getChild(i, j);
        // substring(0, 1) needs a non-empty display name. The name is recased, e.g. "eNGLISH"
        // becomes "English".
        s = locale.getDisplayLanguage();
        if (view == null)
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lang, null);
        ((TextView)view.findViewById(R.id.language_title)).setText((new StringBuilder()).append(s.substring(0, 1).toUpperCase()).append(s.substring(1).toLowerCase()).toString());
        imageview = (ImageView)view.findViewById(R.id.language_item_image_view);
        if (selectedLocale != null && locale != null && selectedLocale.equals(locale))
        {
            imageview.setSelected(true);
            imageview.setVisibility(View.VISIBLE);
            selectionFound = true;
        } else
        {
            imageview.setSelected(false);
            // INVISIBLE (4) rather than GONE keeps the image's space, so every title lines up with
            // the selected one.
            imageview.setVisibility(View.INVISIBLE);
        }
        if (selectedLocale != null && locale != null && locale.equals(selectedLocale) && !selectionFound)
        {
            selectionFound = true;
            imageview.setSelected(true);
            imageview.setVisibility(View.VISIBLE);
        }
        view.setTag(locale);
        view.setOnClickListener(languageClickListener);
        return view;
    }

    public final int getChildrenCount(int i)
    {
        return childrenByGroup.get(groups.get(i)).size();
    }

    public final Object getGroup(int i)
    {
        return groups.get(i);
    }

    public final int getGroupCount()
    {
        return groups.size();
    }

    public final long getGroupId(int i)
    {
        return (long)i;
    }

    public final View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup)
    {
        String s = (String)getGroup(i);
        if (view == null)
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_lang_header, null);
        ((TextView)view.findViewById(R.id.language_header_title)).setText(s.toUpperCase());
        // flag is the expanded state. Expanded headers get cream_grey and collapsed ones a
        // transparent background.
        if (flag)
            view.setBackgroundResource(R.color.cream_grey);
        else
            view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    public final boolean hasStableIds()
    {
        return false;
    }

    public final boolean isChildSelectable(int i, int j)
    {
        return true;
    }

    public interface LanguageSelectionListener {

        public abstract void onLanguageSelected(Locale locale);
    }

}
