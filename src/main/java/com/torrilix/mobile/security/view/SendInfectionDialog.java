/*
 * Builds a non-cancelable dialog for sending an infection, with an e-mail field that is hidden
 * while the "send anonymously" box is checked. The field is prefilled from the saved e-mail when
 * one is set, else from the e-mail screen's default. The checkbox listener and the send and cancel
 * listeners receive this dialog and its views; the static helpers let them re-run the visibility
 * rule and read the infection.
 */
package com.torrilix.mobile.security.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.EmailScreen;
import com.torrilix.mobile.security.InfectionListScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

import unnamed.Infection;
import unnamed.SendInfectionCancelListener;
import unnamed.SendInfectionCheckListener;
import unnamed.SendInfectionEmailListener;

public class SendInfectionDialog extends AlertDialog {
  /**
   * Reassignable through setInfection; the constructor asserts it is non-null, but the setter
   * accepts any value.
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
   * Instantiates a new send infection dialog.
   *
   * @param context the context
   * @param infection the infection
   */
  public SendInfectionDialog(final InfectionListScreen context,
                             final Infection infection) {
      super(context);
      assert context != null;
      this.infection = infection;
      assert infection != null;

      setTitle(R.string.send_to_torrilix_title);

      //noinspection ResourceType
      final LayoutInflater inflater = (LayoutInflater) TorrilixApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      final ViewGroup root = (ViewGroup) context.findViewById(R.id.infectionSendRoot);
      final View sendDialogView = inflater.inflate(R.layout.infection_send_lab, root);

      final EditText emailView = (EditText) sendDialogView.findViewById(R.id.sendToLabEmail);
      // Uses the saved e-mail only when preferences record it as set; otherwise the default
      // address fills the field.
      if (PreferencesManager.getInstance().getSendToLabEmailSet())
      {
          emailView.setText(PreferencesManager.getInstance().getSendToLabEmail());
      }
      else
      {
          emailView.setText(EmailScreen.getDefaultEmail());
      }

      setView(sendDialogView);

      final CheckBox checkBoxSendAnonymous = (CheckBox) sendDialogView.findViewById(R.id.sendAnonymous);

      // Applied once before the listener is attached, so the field matches the checkbox's starting
      // state.
      updateEmailVisibility(sendDialogView, checkBoxSendAnonymous);

      // The listener gets the dialog view and checkbox so it can hide or show the e-mail field on
      // each click.
      checkBoxSendAnonymous.setOnClickListener(new SendInfectionCheckListener(this, sendDialogView, checkBoxSendAnonymous));

      // The back key cannot dismiss the dialog, so it closes only through its send or cancel
      // button.
      setCancelable(false);

      // The send listener gets the e-mail field and checkbox, so it reads their state when pressed
      // rather than when the dialog is built.
      setButton(Dialog.BUTTON_POSITIVE,
              TorrilixApplication.getContext().getString(R.string.send_to_torrilix_ok_label),
              new SendInfectionEmailListener(this, emailView, checkBoxSendAnonymous, context));

      setButton(Dialog.BUTTON_NEGATIVE,
              TorrilixApplication.getContext().getString(R.string.button_cancel),
              new SendInfectionCancelListener(this));
  }

  /**
   * Looks up emailWrapper inside the given view each time, so it works on any view that holds that
   * wrapper.
   */
  public static void updateEmailVisibility(final View sendDialogView, final CheckBox checkBoxSendAnonymous)
  {
      final LinearLayout emailWrapper = (LinearLayout) sendDialogView.findViewById(R.id.emailWrapper);
      assert emailWrapper != null;

      // The e-mail field is hidden when sending anonymously
      emailWrapper.setVisibility(checkBoxSendAnonymous.isChecked() ? View.GONE : View.VISIBLE);
  }

  public static Infection getInfection(SendInfectionDialog sendInfectionDialog)
  {
      return sendInfectionDialog.infection;
  }

  /**
   * Same effect as refreshEmailWrapper: both simply re-apply updateEmailVisibility from the
   * checkbox's current state.
   */
  public static void toggleEmailWrapper(View parent, CheckBox checkBoxSendAnonymous)
  {
      updateEmailVisibility(parent, checkBoxSendAnonymous);
  }

  public static void refreshEmailWrapper(View parent, CheckBox checkBoxSendAnonymous)
  {
      updateEmailVisibility(parent, checkBoxSendAnonymous);
  }
}
