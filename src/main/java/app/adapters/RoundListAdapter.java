/*
 * Lists season schedules as round rows under season headers, building the rows in the constructor
 * and again whenever buildRows is called. When the first schedule has a date, schedules are split
 * into two sections by the year of that date; otherwise they all go under one season header.
 * getView inflates a layout per row type and marks the row whose number equals currentRound. Only
 * round rows are clickable.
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
import app.league.model.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RoundListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * Compared with each schedule's number to show the current-round marker.
     */
    public int currentRound;

    /**
     * Replaced as a whole by buildRows; positions index it directly.
     */
    public List<RoundRow> rows;

    /**
     * The payload is the header text String for headers, the Schedule for round rows, and null for
     * spacers.
     */
    public class RoundRow {
        public int type;
        public Object value;
        public RoundRow(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    public RoundListAdapter(Context context, List<Schedule> schedules, int currentRound) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentRound = currentRound;

        buildRows(schedules);
    }

    /**
     * schedules must hold at least one entry, since get(0) is read first. The rows open and close
     * with a blank row, with a blank-line row between consecutive round rows in a section. The
     * list view is not notified when this runs again.
     */
    public void buildRows(List<Schedule> schedules) {
        rows = new ArrayList<>();

        rows.add(new RoundRow(ITEM_TYPE_BLANK, null));

        // With a date on the first schedule, split by that year: same year first, the others and the
        // undated ones after
        Date firstDate = schedules.get(0).getEarliestDate();
        // Example: the first schedule is dated in year Y. Schedules also dated in Y go to the fall
        // section in input order; schedules from other years and undated ones go to the spring
        // section. The fall section always holds the first schedule; the spring header is added
        // even when its section is empty.
        if (firstDate != null) {
            ArrayList<Schedule> firstPart = new ArrayList<>();
            ArrayList<Schedule> secondPart = new ArrayList<>();
            // One Calendar is reused; setTime runs before each YEAR read, so each read sees the
            // current schedule's date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(firstDate);
            int refYear = calendar.get(Calendar.YEAR);
            for (Schedule schedule : schedules) {
                Date date = schedule.getEarliestDate();
                if (date != null) {
                    calendar.setTime(date);
                    if (refYear == calendar.get(Calendar.YEAR)) {
                        firstPart.add(schedule);
                    } else {
                        secondPart.add(schedule);
                    }
                } else {
                    secondPart.add(schedule);
                }
            }
            rows.add(new RoundRow(ITEM_TYPE_HEADER, inflater.getContext().getString(StringIds.fall_season)));

            for (Schedule schedule : firstPart) {
                // A blank line goes before every schedule whose indexOf position in the section is
                // above 0.
                if (firstPart.indexOf(schedule) > 0)
                    rows.add(new RoundRow(ITEM_TYPE_BLANK_LINE, null));

                rows.add(new RoundRow(ITEM_TYPE_ROW, schedule));
            }

            rows.add(new RoundRow(ITEM_TYPE_BLANK, null));
            rows.add(new RoundRow(ITEM_TYPE_HEADER, inflater.getContext().getString(StringIds.spring_season)));

            for (Schedule schedule : secondPart) {
                if (secondPart.indexOf(schedule) > 0)
                    rows.add(new RoundRow(ITEM_TYPE_BLANK_LINE, null));

                rows.add(new RoundRow(ITEM_TYPE_ROW, schedule));
            }
        }
        else {
            // Without a date on the first schedule no split is made, even if later schedules have
            // dates.
            rows.add(new RoundRow(ITEM_TYPE_HEADER, inflater.getContext().getString(StringIds.season)));

            for (Schedule schedule : schedules) {
                if(schedules.indexOf(schedule) > 0)
                    rows.add(new RoundRow(ITEM_TYPE_BLANK_LINE, null));

                rows.add(new RoundRow(ITEM_TYPE_ROW, schedule));
            }
        }
        rows.add(new RoundRow(ITEM_TYPE_BLANK, null));
    }

    /**
     * Types run from 1 to 4, all below the count of 5 that getViewTypeCount reports.
     */
    private final int ITEM_TYPE_BLANK = 1;
    private final int ITEM_TYPE_HEADER = 2;
    private final int ITEM_TYPE_ROW = 3;
    private final int ITEM_TYPE_BLANK_LINE = 4;

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position).value;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers and spacers are not clickable.
        return getItemViewType(position) == ITEM_TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        // A recycled view already has the layout for this type, so inflation happens only for a
        // new view.
        if (convertView == null) {
            switch (type) {
                case ITEM_TYPE_HEADER:
                    convertView = inflater.inflate(LayoutIds.list_item_header, parent,false);
                    break;
                case ITEM_TYPE_ROW:
                    convertView = inflater.inflate(LayoutIds.list_item_roundrow, parent,false);
                    break;
                case ITEM_TYPE_BLANK:
                    convertView = inflater.inflate(LayoutIds.list_item_blank, parent,false);
                    break;
                case ITEM_TYPE_BLANK_LINE:
                    convertView = inflater.inflate(LayoutIds.list_item_blankline, parent,false);
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case ITEM_TYPE_HEADER: {

                final TextView headerText = (TextView) convertView.findViewById(ViewIds.text);

                final String season = (String) getItem(position);

                headerText.setText(season);

            } break;

            case ITEM_TYPE_ROW: {

                final Schedule schedule = (Schedule) getItem(position);

                final ImageView imageView = (ImageView) convertView.findViewById(ViewIds.currentround);
                // Visibility is set in both branches because the view may be recycled from the
                // current round's row.
                if (currentRound == schedule.number)
                    imageView.setVisibility(View.VISIBLE);
                else
                    imageView.setVisibility(View.GONE);

                final TextView top = (TextView) convertView.findViewById(ViewIds.toptext);

                // Rounds 1 to 3 get their own strings; other numbers, such as 12, are filled into
                // round_next.
                switch (schedule.number) {
                    case 1:
                        top.setText(StringIds.round_first);
                        break;
                    case 2:
                        top.setText(StringIds.round_second);
                        break;
                    case 3:
                        top.setText(StringIds.round_third);
                        break;
                    default:
                        top.setText(inflater.getContext().getString(StringIds.round_next,
                                schedule.number));
                }

                if (schedule.getEarliestDate() != null) {
                    // Uses the default locale's medium date style; the date line is hidden for a
                    // schedule without a date.
                    java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
                    String dateLabel = df.format(schedule.getEarliestDate());

                    final TextView bottom = (TextView) convertView.findViewById(ViewIds.bottomtext);
                    bottom.setText(dateLabel);
                    bottom.setVisibility(View.VISIBLE);
                }
                else {
                    final TextView bottom = (TextView) convertView.findViewById(ViewIds.bottomtext);
                    bottom.setVisibility(View.GONE);
                }

            } break;

            default:
                break;
        }

        return convertView;
    }

}
