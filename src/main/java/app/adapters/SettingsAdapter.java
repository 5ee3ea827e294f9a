/*
 * Supplies the rows of a settings list: clickable setting entries, an info line, blank spacers and
 * a version row, with two extra rows inserted after position 3 when the application object holds
 * any purchases. getCount, getItemViewType and getView all derive positions from the same base
 * offset, 4 without purchases and 6 with them, so the three must be changed together. getView
 * reuses a recycled view when one is passed, inflates a layout only for a new row, and then sets
 * text, icons and visibility by position. The version row's privacy link opens a URL read from a
 * string resource when tapped.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.league.DrawableIds;
import app.league.LayoutIds;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.util.AppInfo;

import net.galsavio.toralarmlibrary.MyApp;

public class SettingsAdapter  extends BaseAdapter
{
@Override
    public int getViewTypeCount ()
    {
    // One layout per type 0 to 4 returned by getItemViewType; the list keeps a separate recycling
    // pool for each type.
    return 5;
    }

    // view types: 0 setting item, 1 version info, 2 blank line, 3 blank, 4 info text
@Override
    public int getItemViewType (int i)
    {
    // Positions 0 to 3 never move: blank, favourites entry, favourites info text, blank.
    switch (i)
        {
        case 0:
            {
            return 3;
            }
        case 1:
            {
            return 0;
            }
        case 2:
            {
            return 4;
            }
        case 3:
            {
            return 3;
            }
        default:
            {
            // With purchases, positions 4 and 5 are the add-ons entry and a blank, which shifts
            // every later row down by two.
            if (hasAddons())
                {
                switch (i-4)
                    {
                    case 0:
                        {
                        return 0;
                        }
                    case 1:
                        {
                        return 3;
                        }
                    }
                }
            // Each following switch subtracts a base two larger than the one before; with
            // purchases the feedback entry is at 6 and its blank line at 7, without them at 4 and
            // 5.
            switch (i-(hasAddons()?6:4))
                {
                case 0:
                    {
                    return 0;
                    }
                case 1:
                    {
                    return 2;
                    }
                }
            switch (i-(hasAddons()?8:6))
                {
                case 0:
                    {
                    return 0;
                    }
                case 1:
                    {
                    return 2;
                    }
                }
            switch (i-(hasAddons()?10:8))
                {
                case 0:
                    {
                    return 0;
                    }
                case 1:
                    {
                    return 2;
                    }
                }
            // The last pair is a blank and the version row, e.g. positions 10 and 11 without
            // purchases or 12 and 13 with them, the final index that getCount allows.
            switch (i-(hasAddons()?12:10))
                {
                case 0:
                    {
                    return 3;
                    }
                case 1:
                    {
                    return 1;
                    }
                }
            // Reached only for positions past the end given by getCount.
            return -1;
            }
        }
    }

@Override
    public int getCount ()
    {
    // A base of 4 fixed rows (6 with purchases) plus four pairs: feedback, social page and
    // website, each with its blank line, then a final blank and the version row, for 12 or 14 rows
    // in total.
    int i=0;
    i   += (hasAddons()?6:4)
        +   2
        +   2
        +   2
        +   2;        
    return i;
    }

@Override
    public Object getItem (int i)
    {
    // Rows carry no data object; getView picks each row's content by position alone.
    return null;
    }

@Override
    public long getItemId (int i)
    {
    return i;
    }

@Override
    public View getView (int i, View view, ViewGroup viewGroup)
    {
    View v       =   view;
    int viewType          =   getItemViewType(i);
    switch (viewType)
        {
        case 0:
            {
            // A recycled view passed in already has this type's layout, because the list recycles
            // views per type, so it is only filled again.
            if (view==null)                  
            v   =   inflater.inflate(LayoutIds.list_item_setting_item, viewGroup, false);   
            else
            v   =   view;
            // Each of the following switches matches at most one position, so a single entry's
            // content is written per call.
            switch (i)
                {
                case 1:
                    {
                    ((ImageView)v.findViewById(ViewIds.image)).setVisibility(View.GONE);
                    ((TextView)v.findViewById(ViewIds.text)).setText(StringIds.setting_menu_favourites);
                    ((TextView)v.findViewById(ViewIds.textbottom)).setVisibility(View.GONE);
                    ((CheckBox)v.findViewById(ViewIds.check)).setVisibility(View.GONE);
                    }
                }
            // The add-ons entry exists only while purchases are present.
            if (hasAddons())
                {
                switch (i-4)
                    {
                    case 0:
                        {
                        ((ImageView)v.findViewById(ViewIds.image)).setVisibility(View.GONE);
                        ((TextView)v.findViewById(ViewIds.text)).setText(StringIds.setting_menu_addons);
                        ((TextView)v.findViewById(ViewIds.textbottom)).setVisibility(View.GONE);
                        ((CheckBox)v.findViewById(ViewIds.check)).setVisibility(View.GONE);
                        }
                    }
                }
            // The feedback text formats its string resource with the app name; the icon is made
            // visible again because a recycled favourites or add-ons row has it hidden.
            switch (i-(hasAddons()?6:4))
                {
                case 0:
                    {
                    ImageView im    =   (ImageView)v.findViewById(ViewIds.image);
                    im.setImageResource(DrawableIds.star);
                    im.setVisibility(View.VISIBLE);
                    ((TextView)v.findViewById(ViewIds.text)).setText(String.format(v.getResources().getString(StringIds.setting_menu_feedback),v.getResources().getString(StringIds.app_name)));
                    ((TextView)v.findViewById(ViewIds.textbottom)).setVisibility(View.GONE);
                    ((CheckBox)v.findViewById(ViewIds.check)).setVisibility(View.GONE);
                    }
                }
            // The social page entry adds a second text line with the page address and makes it
            // visible, undoing the GONE left by a reused row.
            switch (i-(hasAddons()?8:6))
                {
                case 0:
                    {
                    ImageView im    =   (ImageView)v.findViewById(ViewIds.image);
                    im.setImageResource(DrawableIds.facebook);
                    im.setVisibility(View.VISIBLE);
                    ((TextView)v.findViewById(ViewIds.text)).setText(String.format(v.getResources().getString(StringIds.setting_menu_facebook),v.getResources().getString(StringIds.app_name)));
                    TextView tv =   ((TextView)v.findViewById(ViewIds.textbottom));
                    tv.setText("www.facebook.com/SampleLeagueApp");
                    tv.setVisibility(View.VISIBLE);
                    ((CheckBox)v.findViewById(ViewIds.check)).setVisibility(View.GONE);
                    }
                }
            // The website entry fills the same second line with the site address and shows the
            // globe icon.
            switch (i-(hasAddons()?10:8))
                {
                case 0:
                    {
                    ImageView im    =   (ImageView)v.findViewById(ViewIds.image);
                    im.setImageResource(DrawableIds.world);
                    im.setVisibility(View.VISIBLE);
                    ((TextView)v.findViewById(ViewIds.text)).setText(v.getResources().getString(StringIds.setting_menu_website));
                    TextView tv =   ((TextView)v.findViewById(ViewIds.textbottom));
                    tv.setText("www.sample-league.example");
                    tv.setVisibility(View.VISIBLE);
                    ((CheckBox)v.findViewById(ViewIds.check)).setVisibility(View.GONE);
                    }
                }
            }   
            break;
        case 1:
            {
            if (view==null)                  
            v   =   inflater.inflate(LayoutIds.list_item_setting_versioninfo, viewGroup, false);   
            else
            v   =   view;
            // Built from the inflater's context to supply the version number shown in the info
            // text.
            AppInfo ai  =   new AppInfo(inflater.getContext());            
            ((TextView)v.findViewById(ViewIds.privacypolicy)).setOnClickListener(new View.OnClickListener()
                {
                @Override
                public void onClick (View view)
                    {
                    // The URL resource is looked up by name at click time, then parsed, logged and
                    // passed in an ACTION_VIEW intent to whichever app handles it.
                    int strId   =   inflater.getContext().getResources().getIdentifier("privacy_policy_url", "string", inflater.getContext().getPackageName());
                    Uri uri = Uri.parse(inflater.getContext().getString(strId));
                    Log.i("Toralarm!", uri.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    inflater.getContext().startActivity(intent);
                    }
                });
            ((TextView)v.findViewById(ViewIds.infotext)).setText(String.format(inflater.getContext().getString(StringIds.info_version),ai.version));     
            }
            break;
        case 4:
            {
            if (view==null)                  
            v   =   inflater.inflate(LayoutIds.list_item_setting_info, viewGroup, false);   
            else
            v   =   view; 
            // The explanatory text is chosen by position.
            switch (i)
                {
                case 2:
                    {
                    ((TextView)v.findViewById(ViewIds.text)).setText(StringIds.setting_menu_favourites_info);
                    }
                    break;
                case 5:
                    {
                    ((TextView)v.findViewById(ViewIds.text)).setText(StringIds.setting_menu_autoleaguechange_info);
                    }
                    break;     
                }
            }
            break;
        // Blank rows and blank lines need no content, only their layout.
        case 3:
            {
            if (view==null)                  
            v   =   inflater.inflate(LayoutIds.list_item_blank, viewGroup, false);   
            else
            v   =   view;
            }   
            break;
        case 2:
            {
            if (view==null)                  
            v   =   inflater.inflate(LayoutIds.list_item_blankline, viewGroup, false);   
            else
            v   =   view; 
            }
            break;
        }   
    return v;
    }

    public SettingsAdapter(final Context context)
    {
    this.inflater           =   (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

@Override
    public boolean isEnabled (int position)
    {
    // Only setting entries (type 0) respond to taps; spacers, the info text and the version row
    // cannot be selected.
    if (getItemViewType(position)==0)
        return true;
    else
        return false;
    }

    /**
     * Reads the purchases collection from the application object, which must be a MyApp; any
     * non-empty collection adds the add-ons rows. It is queried on every count and type lookup, so
     * a change in purchases moves rows only once the list asks the adapter again.
     */
    public boolean hasAddons()
    {
    if (((MyApp)inflater.getContext().getApplicationContext()).purchases.isEmpty())
        return false;
    else
        return true;
    }

    /**
     * Created in the constructor from the context's inflater service; its context also serves
     * resources, the application object and activity starts.
     */
    public LayoutInflater inflater;
}
