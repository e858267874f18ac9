/*
 * Turns Infection objects into list rows built from the infection layout, showing virus name, file
 * path and found date. A row passed back by the list is reused; otherwise a LinearLayout is
 * created and the layout is inflated into it.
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

public final class InfectionAdapter extends ArrayAdapter
{
    public InfectionAdapter(Context context, List infections)
    {
        super(context, R.layout.infection, infections);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        final LinearLayout view;
        if (convertView == null)
        {
            // Wrapping the inflated layout in a LinearLayout keeps every row this adapter returns
            // castable back to LinearLayout when it is reused.
            view = new LinearLayout(getContext());
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.infection, view, true);
        }
        else
        {
            view = (LinearLayout) convertView;
        }
        final TextView infectionListVirusName = (TextView) view.findViewById(R.id.infectionListVirusName);
        final TextView infectionListFilename = (TextView) view.findViewById(R.id.infectionListFilename);
        final TextView infectionListDate = (TextView) view.findViewById(R.id.infectionListDate);
        assert null != infectionListVirusName;
        assert null != infectionListFilename;
        assert null != infectionListDate;
        // Items are cast to Infection, so the list given to the constructor may hold only
        // Infection objects.
        final Infection infection = (Infection) getItem(position);
        infectionListVirusName.setText(infection.getVirusName());
        infectionListFilename.setText(infection.getPath());
        infectionListDate.setText(DateFormatter.formatDate(infection.getDate()));
        return view;
    }
}
