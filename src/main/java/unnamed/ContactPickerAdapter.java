/*
 * Shows blacklist contacts as picker rows with name and number. A contact with an empty number
 * gets a placeholder text and a disabled row.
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

public class ContactPickerAdapter extends ArrayAdapter<BlacklistContact> {

	public ContactPickerAdapter(Context context, List<BlacklistContact> objects) {
		super(context, R.layout.blacklist_contact_picker_item, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is a LinearLayout with the item layout inflated into it as a child, so the
		// cast below holds for rows this adapter created and later gets back as convertView.
		View v = convertView;

		if (v == null) {
			v = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.blacklist_contact_picker_item, (LinearLayout) v, true);
		}

		// get controls
		LinearLayout layout = (LinearLayout) v;
		TextView name = (TextView) layout.findViewById(R.id.blacklistContactPickerName);
		TextView phone = (TextView) layout.findViewById(R.id.blacklistContactPickerPhoneNumber);

		assert(name!=null);
		assert(phone!=null);

		// update the controls
		BlacklistContact item = getItem(position);
		name.setText(item.getName());
		String number = item.getNumber();
		// A reused row may have been disabled for an earlier contact, so a non-empty number must
		// enable it again.
		if(!number.equals("")) {
			phone.setText(number);
			layout.setEnabled(true);
		} else {
			phone.setText(R.string.blacklist_contact_no_phone_number);
			layout.setEnabled(false);
		}
		return layout;
	}

}
