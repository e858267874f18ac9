/*
 * Builds a non-cancelable alert dialog showing a quarantined infection, with buttons to remove it
 * from quarantine, cancel, or open the send dialog. Each button listener receives this dialog, and
 * the remove and send listeners also get the list screen; they read the infection back through the
 * static getInfection.
 */
package com.torrilix.mobile.security.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.InfectionListScreen;
import com.torrilix.mobile.security.suite.R;

import unnamed.Infection;
import unnamed.InfectionDetailsCancelListener;
import unnamed.InfectionDetailsSendListener;
import unnamed.OpenSendDialogListener;

public class InfectionDetailsDialog extends AlertDialog {
  /**
   * Reassignable through setInfection, so one dialog can be reused for another infection.
   */
  private Infection infection;

  /**
   * Sets the infection.
   *
   * @param infection the new infection
   */
  public final void setInfection(final Infection infection) {
    this.infection = infection;
  }

  /**
   * Instantiates a new infection details dialog.
   *
   * @param context the context
   * @param infection the infection
   */
  public InfectionDetailsDialog(final InfectionListScreen context, final Infection infection) {
    super(context);
    assert context != null;
    this.infection = infection;

    final CharSequence title = TorrilixApplication.getContext().getText(R.string.quarantine_item_details);
    setTitle(title);

    //noinspection ResourceType
    final LayoutInflater inflater  =  (LayoutInflater) TorrilixApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // The details layout is inflated with the screen's infectionDetailsRoot view as its parent.
    final ViewGroup root = (ViewGroup) context.findViewById(R.id.infectionDetailsRoot);
    final View detailsDialogView = inflater.inflate(R.layout.infection_details_dialog, root);

    setView(detailsDialogView);

    // The back key cannot dismiss the dialog, so it closes only through one of the three buttons.
    setCancelable(false);

    setButton(Dialog.BUTTON_POSITIVE,
        TorrilixApplication.getContext().getString(R.string.button_remove_from_quarantine),
        new InfectionDetailsSendListener(this, context));

    setButton(Dialog.BUTTON_NEGATIVE,
        TorrilixApplication.getContext().getString(R.string.button_cancel),
        new InfectionDetailsCancelListener(this));

    setButton(Dialog.BUTTON_NEUTRAL,
        TorrilixApplication.getContext().getString(R.string.send_to_torrilix_label),
        new OpenSendDialogListener(this, context));
  }

  /**
   * Static accessor used from outside the dialog; it returns whatever infection was last set,
   * which can be null.
   */
  public static Infection getInfection(InfectionDetailsDialog infectionDetailsDialog)
  {
      return infectionDetailsDialog.infection;
  }

}
