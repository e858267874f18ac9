/*
 * Shows the stored infections in a list and reloads it whenever the scanner reports a found or
 * removed virus. refreshList shows either the "no virus found" text or the list with its clear
 * button, depending on what the data provider returns. The field currentSelection ties the parts
 * together: a tap sets it, it is kept across configuration changes, and the details and send
 * dialogs read it when they are created and again each time they are prepared. The screen
 * registers itself as a scan listener in doOnCreate and unregisters in doOnDestroy.
 */
package com.torrilix.mobile.security;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torrilix.mobile.security.scanner.VirusScanner;
import com.torrilix.mobile.security.suite.R;
import com.torrilix.mobile.security.view.InfectionDetailsDialog;
import com.torrilix.mobile.security.view.SendInfectionDialog;

import java.util.List;

import unnamed.DateFormatter;
import unnamed.DataProvider;
import unnamed.Infection;
import unnamed.InfectionAdapter;
import unnamed.InfectionListRefreshPoster;
import unnamed.InfectionListRefresher;
import unnamed.InfectionListClearClickListener;
import unnamed.ScanListener;
import unnamed.ScanSummary;
import unnamed.SuiteFactory;

/**
 * Displays the list of infections found by the scanner.
 * <p>
 * Clicking an entry opens a details dialog for it; the clear button is only shown while the
 * list is not empty.
 */
public class InfectionListScreen extends ServiceBoundActivity implements AdapterView.OnItemClickListener,
    ScanListener {

    /** The infection selected in the list; shown in the details and send dialogs. */
    private Infection currentSelection;

    /** The Constant DIALOG_DETAILS_ID. */
    private static final int DIALOG_DETAILS_ID = 2;

    /** The Constant DIALOG_SEND_LAB. */
    private static final int DIALOG_SEND_LAB = 3;

    /**
     * Handing the selection to the system lets the recreated activity read it back in doOnCreate,
     * so a dialog reopened after a rotation still shows the same infection.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return currentSelection;
    }

    @Override
    protected final void doOnCreate(final Bundle savedInstanceState) {
        // Paired with removeListener in doOnDestroy; without that the scanner would keep calling
        // back into a destroyed screen.
        VirusScanner.getInstance().addListener(this);

        refreshList();
        // This is null on a first start, where no selection was kept.
        currentSelection = (Infection)getLastNonConfigurationInstance();
        final ListView listView = (ListView)findViewById(R.id.quarantineList);
        assert listView != null;
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);

        final Button btnClear = (Button)findViewById(R.id.btnClearQuarantine);
        assert btnClear != null;
        btnClear.setOnClickListener(new InfectionListClearClickListener(this));
    }

    @Override
    protected void doOnDestroy() {
        VirusScanner.getInstance().removeListener(this);
    }

    /**
     * Refreshes the list of infections by querying the provider.
     */
    public final void refreshList() {
        final ListView listView = (ListView)findViewById(R.id.quarantineList);
        final TextView noVirusFoundText = (TextView)findViewById(R.id.textViewNoVirusFound);
        final Button btnClear = (Button)findViewById(R.id.btnClearQuarantine);
        // A null result and an empty list are handled alike, so both show the "no virus found"
        // text.
        final List<Infection> infections = DataProvider.getInstance().getAllInfections();
        if (infections == null || infections.isEmpty()) {
            if (noVirusFoundText != null) {
                noVirusFoundText.setVisibility(View.VISIBLE);
            }
            if (btnClear != null) {
                btnClear.setVisibility(View.GONE);
            }
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
        } else {
            if (noVirusFoundText != null) {
                noVirusFoundText.setVisibility(View.GONE);
            }
            if (btnClear != null) {
                btnClear.setVisibility(View.VISIBLE);
            }
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
                // A new adapter is set on every refresh, so the list is rebuilt from the
                // provider's current data.
                listView.setAdapter(new InfectionAdapter(this, infections));
            }
        }
    }

    /**
     * Sets up detail view for an infection.
     *
     * @param dialogView
     *            the dialog root view
     */
    private void setupDetailsDialog(final View dialogView) {
        // With no selection, the dialog's text views keep whatever they showed before.
        if (currentSelection != null) {
            TextView date = (TextView)dialogView.findViewById(R.id.infectionDetailsDate);
            assert date != null;
            date.setText(DateFormatter.formatDate(currentSelection.getDate()));

            TextView signature = (TextView)dialogView.findViewById(R.id.infectionDetailsSignature);
            assert signature != null;
            signature.setText(currentSelection.getSignatureId());

            TextView filename = (TextView)dialogView.findViewById(R.id.infectionDetailsFilename);
            assert filename != null;
            filename.setText(currentSelection.getPath());

            TextView name = (TextView)dialogView.findViewById(R.id.infectionDetailsName);
            assert name != null;
            name.setText(currentSelection.getVirusName());
        }
    }

    @Override
    public void onVirusFound(final String signature, final String path, final String virusName,
        final String packageName, final int infectionId) {
        // The callback's arguments are not used; the whole list is reloaded through the handler
        // instead of inside the scanner callback.
        handler.post(new InfectionListRefresher(this));
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // The superclass result is returned unchanged for ids this screen does not handle.
        Dialog dialog = super.onCreateDialog(id);
        switch (id) {
            case DIALOG_DETAILS_ID:
                // The dialog receives the selection current at creation. Android reuses managed
                // dialogs, so onPrepareDialog must pass in the newer selection each time the
                // dialog is shown.
                dialog = new InfectionDetailsDialog(this, currentSelection);
                // Created at once, so that onPrepareDialog finds the dialog's views even where
                // showDialog prepares a new dialog before creating it (Robolectric does).
                dialog.create();
                break;
            case DIALOG_SEND_LAB:
                dialog = new SendInfectionDialog(this, currentSelection);
                dialog.create();
                break;
            default:
                // use default
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        switch (id) {
            case DIALOG_DETAILS_ID:
                // This cast assumes InfectionDetailsDialog is an AlertDialog. The details root
                // view is then filled from currentSelection.
                final View detailsView = ((AlertDialog)dialog)
                    .findViewById(R.id.infectionDetailsRoot);
                setupDetailsDialog(detailsView);
                InfectionDetailsDialog detailDialog = (InfectionDetailsDialog)dialog;
                // Without this call, a reused dialog would still act on the infection it was first
                // created with.
                detailDialog.setInfection(currentSelection);
                break;
            case DIALOG_SEND_LAB:
                final View dialogView = ((AlertDialog)dialog)
                    .findViewById(R.id.infectionSendRoot);
                final CheckBox anon = (CheckBox)dialogView.findViewById(R.id.sendAnonymous);
                SendInfectionDialog sendDialog = (SendInfectionDialog)dialog;
                sendDialog.setInfection(currentSelection);
                // Applies the email field's visibility for the checkbox's current state, so a
                // reused dialog starts out consistent.
                SendInfectionDialog.updateEmailVisibility(dialogView, anon);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position,
        final long id) {
        // The selection is stored before the dialog is shown, because onCreateDialog and
        // onPrepareDialog both read it.
        currentSelection = (Infection)parent.getItemAtPosition(position);
        safeShowDialog(DIALOG_DETAILS_ID);
    }

    @Override
    protected int getLayout() {
        return SuiteFactory.getInstance().getInfectionListLayout();
    }

    @Override
    protected String getLogTag() {
        return InfectionListScreen.class.getSimpleName();
    }

    @Override
    public void onScanStarted() {
        // nothing
    }

    @Override
    public void onScanProgress(final ScanSummary result) {
        // nothing
    }

    @Override
    public void onScanCompleted() {
        // nothing
    }

    @Override
    public void onInfectedRescanCompleted() {
        // nothing
    }

    @Override
    public void onScanError(final String msg) {
        // nothing
    }

    @Override
    public void onVirusRemoved() {
        // refresh list
        handler.post(new InfectionListRefreshPoster(this));
    }

    /**
     * Open the send to lab dialog.
     */
    public void openSendDialog() {
        // The dialog uses the infection from the last tap, which may be null if nothing was
        // selected yet.
        safeShowDialog(DIALOG_SEND_LAB);
    }
}
