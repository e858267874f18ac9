package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.torrilix.mobile.security.view.SendInfectionDialog;

public final class SendInfectionCheckListener
    implements android.view.View.OnClickListener
{

    public SendInfectionCheckListener(SendInfectionDialog sendinfectiondialog, View view, CheckBox checkbox)
    {
        view1 = view;
        checkbox1 = checkbox;
    }

    /**
     * The clicked view is ignored; the stored view and checkbox decide visibility.
     */
    public final void onClick(View view)
    {
        SendInfectionDialog.updateEmailVisibility(view1, checkbox1);
    }

    private View view1;
    private CheckBox checkbox1;
}
