/*
 * Turns match records into a flat list of typed rows for a list view, and binds each row type to
 * its own layout. The constructor builds all rows once, in this order: an optional message, a
 * winner banner for one finished record in a set tournament round, then headers that open each run
 * of matches sharing a round and date, the matches, their attachment lines and blank spacers.
 * setLoading appends or strips a trailing wait row. An optional tailAdapter is shown after the own
 * rows, with its positions and view types shifted. getView inflates a layout only when no recycled
 * view is passed, then rebinds the fields for the row at that position.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.league.DrawableIds;
import app.league.LayoutIds;
import app.league.StringIds;
import app.league.ViewIds;
import app.league.model.Attachment;
import app.league.model.Item;
import app.league.model.Record;
import app.league.model.Summary;
import app.league.util.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * After construction, the rows change only through the two rows setLoading adds or removes at the
 * end.
 */
public class MatchListAdapter extends BaseAdapter {

    /**
     * Obtained from the context in the constructor; its context also serves every string, resource
     * and date format lookup in getView.
     */
    public LayoutInflater inflater;
    /**
     * Its type selects the winner rule in the constructor and the round title in header rows.
     */
    public Summary competition;

    /**
     * Built in the constructor; an index in this list is the adapter position for every position
     * below rowCount().
     */
    public List<MatchRow> rows;
    /**
     * May be null, which getView treats as no highlighted team; membership is tested with
     * contains, so Item equality decides a match.
     */
    public List<Item> highlightedTeams;

    /**
     * When false, header rows hide the round label entirely.
     */
    public boolean showRounds;

    /**
     * Records whether the wait and blank rows are currently appended, so setLoading adds or
     * removes them only when the value changes.
     */
    public boolean loading = false;

    /**
     * Set from outside. When non-null, its rows follow this adapter's rows, and every
     * position-based method hands positions from rowCount() on to it, minus rowCount().
     */
    public TableAdapter tailAdapter = null;

    /**
     * Pairs a row type constant with its payload: a Record for header, match and attachment rows,
     * an Item for the winner row, the message String for the info row, and null for blank and wait
     * rows.
     */
    public class MatchRow {
        public int type;
        public Object value;
        public MatchRow(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * message must be non-null because isEmpty is called on it; an empty string adds no info rows.
     * An empty records list leaves only the message rows.
     */
    public MatchListAdapter(Context context, List<Record> records, Summary competition,
                            List<Item> highlightedTeams, boolean showRounds, String message) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.competition = competition;
        this.highlightedTeams = highlightedTeams;
        this.showRounds = showRounds;

        rows = new ArrayList<>();

        if (!message.isEmpty()) {
            rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
            rows.add(new MatchRow(ITEM_TYPE_INFO, message));
        }

        // A single finished match in the given round gets a winner row
        if (competition.type == Summary.TYPE_TOURNAMENT_8_ROUNDS && records.size() == 1) {
            Record record = records.get(0);
            if (record.round == 12 && record.state.equals(Record.stageFinished)) {
                // The winner comes from regular goals alone: teamA only when its goals are
                // strictly greater, otherwise teamB. The banner is wrapped in blank rows above and
                // below.
                Item winner = record.goalsTeamA > record.goalsTeamB ? record.teamA : record.teamB;
                rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
                rows.add(new MatchRow(ITEM_TYPE_WINNER, winner));
                rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
            }
        }
        else if (competition.type == Summary.TYPE_TOURNAMENT_12_ROUNDS && records.size() == 1) {
            // Same banner for the 12-round type, added only when the single record is finished and
            // in round 17.
            Record record = records.get(0);
            if (record.round == 17 && record.state.equals(Record.stageFinished)) {
                Item winner = record.goalsTeamA > record.goalsTeamB ? record.teamA : record.teamB;
                rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
                rows.add(new MatchRow(ITEM_TYPE_WINNER, winner));
                rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
            }
        }
        else if (competition.type == Summary.TYPE_TOURNAMENT_6_ROUNDS && records.size() == 1) {
            // Same banner for the 6-round type, added only when the single record is finished and
            // in round 10.
            Record record = records.get(0);
            if (record.round == 10 && record.state.equals(Record.stageFinished)) {
                Item winner = record.goalsTeamA > record.goalsTeamB ? record.teamA : record.teamB;
                rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
                rows.add(new MatchRow(ITEM_TYPE_WINNER, winner));
                rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
            }
        }

        // Example with records in rounds 1, 1, 2 on one date: blank, header, match, blank, match,
        // blank, header, match, blank. A match with attachments gets an attachment row right after
        // its match row.
        if (!records.isEmpty()) {
            Record previousRecord = null;

            rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
            rows.add(new MatchRow(ITEM_TYPE_HEADER, records.get(0)));
            // The loop below starts again at the first record; seeding previousRecord with it
            // makes that pass match on round and date, so the first header is not added twice.
            previousRecord = records.get(0);

            for (Record record : records) {
                // Dates are equal when both are missing or both denote the same instant
                boolean sameDate = record.date == null
                        ? previousRecord.date == null
                        : previousRecord.date != null && record.date.compareTo(previousRecord.date) == 0;
                // previousRecord moves only when a header is added, so each record is compared
                // with the record that opened the current group, not with the row just before it.
                if (record.round != previousRecord.round || !sameDate) {
                    rows.add(new MatchRow(ITEM_TYPE_HEADER, record));
                    previousRecord = record;
                }
                rows.add(new MatchRow(ITEM_TYPE_MATCH, record));
                // attachments must be non-null; the attachment row reuses the same Record as its
                // payload.
                if (!record.attachments.isEmpty())
                    rows.add(new MatchRow(ITEM_TYPE_MATCH_ATTACHMENT, record));
                rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
            }
        }
    }

    /**
     * Values 0 to 6 name the own row layouts and double as view types; ITEM_TYPE_TOTAL is the
     * offset added to tail view types and never appears in rows.
     */
    private final int ITEM_TYPE_INFO = 0;
    private final int ITEM_TYPE_WINNER = 1;
    private final int ITEM_TYPE_HEADER = 2;
    private final int ITEM_TYPE_MATCH = 3;
    private final int ITEM_TYPE_MATCH_ATTACHMENT = 4;
    private final int ITEM_TYPE_BLANK = 5;
    private final int ITEM_TYPE_WAIT = 6;
    private final int ITEM_TYPE_TOTAL = 7;

    /**
     * Counts only the own rows, without tailAdapter; it marks where positions are handed to the
     * tail.
     */
    public final int rowCount() {
        return rows.size();
    }

    /**
     * A call with the current value does nothing. The wait row lands after the own rows and before
     * any tail rows. Turning loading off removes the last two rows, so the wait and blank rows
     * must still be the final entries. The method does not notify the list of the change.
     */
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            if (this.loading) {
                // add element
                rows.add(new MatchRow(ITEM_TYPE_WAIT, null));
                rows.add(new MatchRow(ITEM_TYPE_BLANK, null));
            }
            else {
                // remove element
                rows.remove(rows.size() - 1);
                rows.remove(rows.size() - 1);
            }
        }
    }

    @Override
    public int getCount() {
        // Example: 20 own rows and a tail of 5 give 25.
        int total = rowCount();
        if (tailAdapter != null)
            total += tailAdapter.getCount();
        return total;
    }

    @Override
    public Object getItem(int position) {
        // Example: with 20 own rows, position 22 asks the tail for its position 2.
        if (tailAdapter != null && position >= rowCount())
            return tailAdapter.getItem(position - rowCount());
        return rows.get(position).value;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Tail types are shifted by 7 so they never equal an own type. With getViewTypeCount fixed
        // at 12, the tail may only use view types 0 to 4 to stay in the range the list view
        // accepts.
        if (tailAdapter != null && position >= rowCount())
            return ITEM_TYPE_TOTAL + tailAdapter.getItemViewType(position - rowCount());
        return rows.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        // Seven own types plus five slots for shifted tail types.
        return 12;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is clickable, tail rows included, whatever the tail reports.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tail inflates and binds its own views; the list recycles by view type, so any
        // convertView passed on was made for the same shifted tail type.
        if (tailAdapter != null && position >= rowCount())
            return tailAdapter.getView(position - rowCount(), convertView, parent);

        int type = getItemViewType(position);
        // The list hands back only views made for the same view type, so a non-null convertView
        // already has the layout that type needs.
        if (convertView == null) {
            switch (type) {
                case ITEM_TYPE_HEADER:
                    convertView = inflater.inflate(LayoutIds.list_item_matchheaderrow, parent,false);
                    break;
                case ITEM_TYPE_MATCH:
                    convertView = inflater.inflate(LayoutIds.list_item_matchrow, parent,false);
                    break;
                case ITEM_TYPE_MATCH_ATTACHMENT:
                    convertView = inflater.inflate(LayoutIds.list_item_matchrow_additionalinformation, parent,false);
                    break;
                case ITEM_TYPE_BLANK:
                    convertView = inflater.inflate(LayoutIds.list_item_blank, parent,false);
                    break;
                case ITEM_TYPE_WINNER:
                    convertView = inflater.inflate(LayoutIds.list_item_winner, parent,false);
                    break;
                case ITEM_TYPE_INFO:
                    convertView = inflater.inflate(LayoutIds.list_item_info, parent,false);
                    break;
                case ITEM_TYPE_WAIT:
                    convertView = inflater.inflate(LayoutIds.list_item_wait, parent,false);
                    break;
            }
        }

        switch (type) {
            case ITEM_TYPE_HEADER: {

                final TextView dateView = convertView.findViewById(ViewIds.matchDate);
                final TextView roundView = convertView.findViewById(ViewIds.matchRound);

                final Record record = (Record) getItem(position);

                // The label is chosen in this order: a null date gives the moved text, a postponed
                // state gives the postponed text, and otherwise weekday and date, plus the time
                // when hasTime is set. A postponed record with a null date therefore shows the
                // moved text.
                String dateLabel = "";
                if (record.date == null) {
                    dateLabel = inflater.getContext().getResources()
                            .getString(StringIds.matchmoved);
                } else if (record.state.equals(Record.stagePostponed)) {
                    dateLabel = inflater.getContext().getResources()
                            .getString(StringIds.postponed);
                } else {
                    // "EEE" yields the abbreviated weekday name in the default locale; the date
                    // and time parts follow the device settings through
                    // android.text.format.DateFormat.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.getDefault());

                    java.text.DateFormat df = DateFormat.getDateFormat(inflater.getContext());

                    if (record.hasTime) {
                        java.text.DateFormat tf = DateFormat.getTimeFormat(inflater.getContext());
                        dateLabel = inflater.getContext().getString(
                                StringIds.date_header_fixed,
                                sdf.format(record.date),
                                df.format(record.date),
                                tf.format(record.date));
                    }
                    else {
                        dateLabel = inflater.getContext().getString(
                                StringIds.date_header,
                                sdf.format(record.date),
                                df.format(record.date));
                    }
                }
                dateView.setText(dateLabel);

                // Visibility is set on every bind because a recycled header may come from a row
                // that had the other setting.
                if (showRounds) {
                    roundView.setVisibility(View.VISIBLE);

                    String round = "";
                    // League rounds 1 to 3 set their own strings and return early. Round 4 and
                    // later fill the number into round_next, so round 7 puts 7 into that format.
                    if (competition.type == Summary.TYPE_LEAGUE) {
                        switch (record.round) {
                            case 1:
                                roundView.setText(StringIds.round_first);
                                return convertView;
                            case 2:
                                roundView.setText(StringIds.round_second);
                                return convertView;
                            case 3:
                                roundView.setText(StringIds.round_third);
                                return convertView;
                            default:
                                round = inflater.getContext().getString(StringIds.round_next, record.round);
                                break;
                        }
                    }
                    else if (competition.type == Summary.TYPE_TOURNAMENT_8_ROUNDS) {
                        round = AppInfo.getTournament8RoundTitle(inflater.getContext(), record.round);
                    }
                    else if (competition.type == Summary.TYPE_TOURNAMENT_12_ROUNDS) {
                        round = AppInfo.getTournament12RoundTitle(inflater.getContext(), record.round);
                    }
                    else if (competition.type == Summary.TYPE_TOURNAMENT_6_ROUNDS) {
                        round = AppInfo.getTournament6RoundTitle(inflater.getContext(), record.round);
                    }
                    else {
                        // Competition types other than league and the three tournament types
                        // return here, leaving the round view visible with its text unchanged.
                        return convertView;
                    }

                    roundView.setText(round);
                } else {
                    roundView.setVisibility(View.GONE);
                }
            } break;

            case ITEM_TYPE_MATCH: {

                final Record record = (Record) getItem(position);

                final TextView teamATextView = (TextView) convertView.findViewById(ViewIds.teamA);
                final ImageView teamAImageView = (ImageView) convertView.findViewById(ViewIds.imageTeamA);
                // A team without an Item falls back to a name resource: the raw name minus its
                // first character, lower-cased, is looked up as a string resource, e.g. "Xfoo"
                // looks up "foo". A null name or a missing resource leaves the name empty, and the
                // empty drawable is shown.
                if (record.teamA != null) {
                    teamATextView.setText(record.teamA.getLocalizedName());
                    teamAImageView.setImageBitmap(record.teamA.icon);
                }
                else {
                    String teamname = "";
                    if (record.teamAName != null) {
                        String identifier = record.teamAName.substring(1).toLowerCase(Locale.getDefault());
                        int strId = convertView.getContext().getResources()
                                .getIdentifier(identifier, "string", convertView.getContext().getPackageName());
                        if (strId != 0) {
                            teamname = convertView.getContext().getString(strId);
                        }
                    }
                    teamATextView.setText(teamname);
                    teamAImageView.setImageResource(DrawableIds.empty);
                }

                final TextView teamBTextView = (TextView) convertView.findViewById(ViewIds.teamB);
                final ImageView teamBImageView = (ImageView) convertView.findViewById(ViewIds.imageTeamB);
                // Same Item-or-resource fallback as for team A.
                if (record.teamB != null) {
                    teamBTextView.setText(record.teamB.getLocalizedName());
                    teamBImageView.setImageBitmap(record.teamB.icon);
                }
                else {
                    String teamname = "";
                    if (record.teamBName != null) {
                        String identifier = record.teamBName.substring(1).toLowerCase(Locale.getDefault());
                        int strId = convertView.getContext().getResources()
                                .getIdentifier(identifier, "string", convertView.getContext().getPackageName());
                        if (strId != 0) {
                            teamname = convertView.getContext().getString(strId);
                        }
                    }
                    teamBTextView.setText(teamname);
                    teamBImageView.setImageResource(DrawableIds.empty);
                }

                final TextView goalsATextView = (TextView) convertView.findViewById(ViewIds.goalsTeamA);
                final TextView goalsBTextView = (TextView) convertView.findViewById(ViewIds.goalsTeamB);
                final LinearLayout goalsAddLayout = (LinearLayout) convertView.findViewById(ViewIds.goalsAdd);

                // Scores show only when both are present; otherwise both score fields are blank
                // and the extra-time line is hidden.
                if (record.goalsTeamA == null || record.goalsTeamB == null) {
                    goalsATextView.setText("");
                    goalsBTextView.setText("");

                    goalsAddLayout.setVisibility(View.GONE);
                } else {
                    goalsATextView.setText(String.valueOf(record.goalsTeamA));
                    goalsBTextView.setText(String.valueOf(record.goalsTeamB));

                    final TextView goalsAddATextView = (TextView) convertView.findViewById(ViewIds.goalsAddTeamA);
                    final TextView goalsAddBTextView = (TextView) convertView.findViewById(ViewIds.goalsAddTeamB);
                    final TextView goalsAddTypeTextView = (TextView) convertView.findViewById(ViewIds.goalsAddText);

                    // Penalty-shootout goals take precedence. Extra-time goals show only when no
                    // complete pair of shootout goals exists, and the extra line is hidden when
                    // neither pair is complete.
                    if ((record.goalsPsoTeamA != null) && (record.goalsPsoTeamB != null)) {
                        goalsAddATextView.setText(String.valueOf(record.goalsPsoTeamA));
                        goalsAddBTextView.setText(String.valueOf(record.goalsPsoTeamB));
                        goalsAddTypeTextView.setText(inflater.getContext().getString(StringIds.pso));

                        goalsAddLayout.setVisibility(View.VISIBLE);
                    } else {
                        if ((record.goalsAetTeamA != null) && (record.goalsAetTeamB != null)) {
                            goalsAddATextView.setText(String.valueOf(record.goalsAetTeamA));
                            goalsAddBTextView.setText(String.valueOf(record.goalsAetTeamB));
                            goalsAddTypeTextView.setText(inflater.getContext().getString(StringIds.aet));

                            goalsAddLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            goalsAddLayout.setVisibility(View.GONE);
                        }
                    }
                }

                final TextView matchInfoTextView = (TextView) convertView.findViewById(ViewIds.matchInfo);
                // The match info line shows only in the stageFifty state and is hidden for every
                // other state.
                if (!record.state.equals(Record.stageFifty))
                    matchInfoTextView.setVisibility(View.GONE);
                else
                    matchInfoTextView.setVisibility(View.VISIBLE);

                final TextView goalsSeparatorView = (TextView) convertView.findViewById(ViewIds.goalsSeparator);

                // Matches in these stages are shown entirely in bold
                if (record.state.equals(Record.stageTen) ||
                    record.state.equals(Record.stageFifteen) ||
                    record.state.equals(Record.stageTwenty) ||
                    record.state.equals(Record.stageTwentyFour) |
                    record.state.equals(Record.stageTwentyFive) |
                    record.state.equals(Record.stageTwentySix) |
                    record.state.equals(Record.stageTwentyEight)) {
                    // All five text views are set on each bind, since a recycled view may carry a
                    // typeface from an earlier row.
                    teamATextView.setTypeface(null, Typeface.BOLD);
                    teamBTextView.setTypeface(null, Typeface.BOLD);
                    goalsATextView.setTypeface(null, Typeface.BOLD);
                    goalsBTextView.setTypeface(null, Typeface.BOLD);
                    goalsSeparatorView.setTypeface(null, Typeface.BOLD);
                }
                else {
                    // Handle selected teams
                    if (highlightedTeams != null && highlightedTeams.contains(record.teamA)) {
                        // teamA is checked first, so when both teams are highlighted only teamA is
                        // bold.
                        teamATextView.setTypeface(null, Typeface.BOLD);
                        teamBTextView.setTypeface(null, Typeface.NORMAL);
                    }
                    else if (highlightedTeams != null && highlightedTeams.contains(record.teamB)) {
                        teamATextView.setTypeface(null, Typeface.NORMAL);
                        teamBTextView.setTypeface(null, Typeface.BOLD);
                    }
                    else {
                        teamATextView.setTypeface(null, Typeface.NORMAL);
                        teamBTextView.setTypeface(null, Typeface.NORMAL);
                    }

                    // Scores and separator go back to normal here, undoing bold left on a recycled
                    // view by one of the bold stages.
                    goalsATextView.setTypeface(null, Typeface.NORMAL);
                    goalsBTextView.setTypeface(null, Typeface.NORMAL);
                    goalsSeparatorView.setTypeface(null, Typeface.NORMAL);
                }
            } break;

            case ITEM_TYPE_MATCH_ATTACHMENT: {

                final Record record = (Record) getItem(position);

                // Attachments are joined with ", ", each as its formatted number, a space and its
                // text. Two attachments give "<count1> <text1>, <count2> <text2>".
                StringBuilder label = new StringBuilder();
                for (Attachment attachment : record.attachments) {
                    if (label.length() > 0)
                        label.append(", ");
                    label.append(AppInfo.formatCount(attachment.number, '*'));
                    label.append(" ");
                    label.append(attachment.text);
                }
                TextView attachmentView = convertView.findViewById(ViewIds.text);
                attachmentView.setText(label.toString());

            } break;

            case ITEM_TYPE_WINNER: {

                // The payload is the Item chosen in the constructor; its icon and localized name
                // fill the banner under the winner label.
                final Item team = (Item) getItem(position);

                final TextView infoTextView = (TextView) convertView.findViewById(ViewIds.text);
                infoTextView.setText(inflater.getContext().getString(StringIds.winner));

                final ImageView imageView = (ImageView) convertView.findViewById(ViewIds.teamimage);
                imageView.setImageBitmap(team.icon);

                final TextView teamView = (TextView) convertView.findViewById(ViewIds.teamname);
                teamView.setText(team.getLocalizedName());

            } break;

            case ITEM_TYPE_INFO: {
                final TextView infoTextView = (TextView) convertView.findViewById(ViewIds.infotext);
                // The payload is the constructor's message string.
                infoTextView.setText((String) getItem(position));

            } break;

            // Blank and wait rows need no binding beyond their inflated layout.
            default:
                break;
        }

        return convertView;
    }

}
