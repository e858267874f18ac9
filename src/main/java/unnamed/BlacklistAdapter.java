/*
 * Fills a list of blacklisted phone numbers, one row per BlacklistEntry, from the blacklist_item
 * layout. getView() reuses a row the list hands back or builds a new one. It then shows the
 * contact name found for the number, or a gray placeholder when no contact matches, together with
 * the number itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilix.mobile.security.suite.R;

import java.util.List;

public final class BlacklistAdapter extends ArrayAdapter
{
    public BlacklistAdapter(Context context, List blacklistEntries)
    {
        super(context, R.layout.blacklist_item, blacklistEntries);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        final LinearLayout view;
        if (null == convertView)
        {
            // A fresh LinearLayout wraps the inflated layout, which is attached as its child, so
            // any recycled view handed back later is this wrapper type and the cast below holds.
            view = new LinearLayout(getContext());
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.blacklist_item, view, true);
        }
        else
        {
            view = (LinearLayout) convertView;
        }
        final TextView nameTextView = (TextView) view.findViewById(R.id.textViewBlacklistItemName);
        final TextView numberTextView = (TextView) view.findViewById(R.id.textViewBlacklistItemNumber);
        assert null != nameTextView;
        assert null != numberTextView;
        final BlacklistEntry blacklistEntry = (BlacklistEntry) getItem(position);
        final String contactName = blacklistEntry.getContactName();
        // getContactName() queries the contacts provider on every bind; null means no contact
        // matched.
        if (null != contactName)
        {
            nameTextView.setText(contactName);
            nameTextView.setTextColor(view.getResources().getColor(R.color.black));
        }
        else
        {
            nameTextView.setText(R.string.blacklist_no_name);
            nameTextView.setTextColor(view.getResources().getColor(R.color.light_gray));
        }
        numberTextView.setText(blacklistEntry.getPhoneNumber().toString());
        return view;
    }
}
