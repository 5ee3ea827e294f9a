/*
 * Feeds a ListView with the purchasable add-ons: a fixed three-row head (blank, info text, blank),
 * then the add-ons with separator lines between them. No row list is stored. getCount, getItem and
 * getItemViewType each work out the row kind from the index alone, so all three must change
 * together if the layout changes. getView inflates a layout per view type and fills the add-on
 * rows. isEnabled lets only unpurchased add-ons be tapped.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.league.LayoutIds;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.model.AddOn;

import java.util.List;

public class AddonListAdapter extends BaseAdapter
{
    public List<AddOn> items;
    public LayoutInflater inflater;
    public Context context;

    public AddonListAdapter(Context context, List<AddOn> items)
    {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount()
    {
        // Three head rows plus n add-ons and n-1 separators gives 2n+2. For two add-ons that is 6
        // rows: blank, info, blank, add-on, separator, add-on.
        return items.size() * 2 + 3 - 1;
    }

    @Override
    public Object getItem(int i)
    {
        // From index 3 on, odd positions are add-ons and even ones are separators. Position 5 maps
        // to (5-3)/2 = 1, the second add-on.
        return i < 3 || i % 2 == 0 ? null : items.get((i - 3) / 2);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public int getViewTypeCount()
    {
        return 4;
    }

    // 0: info text, 1: blank row, 2: add-on, 3: separator line
    @Override
    public int getItemViewType(int i)
    {
        switch (i)
        {
            case 0: return 1;
            case 1: return 0;
            case 2: return 1;

            default: return (i - 3) % 2 == 0 ? 2 : 3;
        }
    }

    @Override
    public boolean isEnabled(int i)
    {
        if (getItemViewType(i) == 2)
        {
            AddOn item = (AddOn)getItem(i);
            return !item.purchased;
        }

        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        int type = getItemViewType(i);
        switch (type)
        {
            case 1:
                if (view == null)
                    view = inflater.inflate(LayoutIds.list_item_blank, viewGroup, false);
                break;

            case 3:
                if (view == null)
                    view = inflater.inflate(LayoutIds.list_item_blankline, viewGroup, false);
                break;

            // A recycled view is reused only when non-null; ListView hands back a view of the same
            // type, so the layout matches.
            case 2:
                if (view == null)
                    view = inflater.inflate(LayoutIds.list_item_addon_item, viewGroup, false);

                AddOn item = (AddOn)getItem(i);
                TextView title = (TextView)view.findViewById(ViewIds.title);
                // The ad-free product shows a localized title instead of its store title.
                title.setText(item.productId.equals("advertisementfree") ? context.getString(StringIds.ia_adfree) : item.title);

                TextView price = (TextView)view.findViewById(ViewIds.price);
                price.setText(item.price);

                ImageView image = (ImageView)view.findViewById(ViewIds.image);
                // Visibility is set for both views in each branch because a recycled row may still
                // show the previous add-on's state.
                if (item.purchased)
                {
                    price.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                }
                else
                {
                    price.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                }

                break;

            case 0:
                if (view == null)
                    view = inflater.inflate(LayoutIds.list_item_setting_info, viewGroup, false);
                TextView text = (TextView)view.findViewById(ViewIds.text);
                text.setText(StringIds.setting_menu_addons_info);

                break;
        }

        return view;
    }
}
