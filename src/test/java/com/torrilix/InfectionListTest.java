/*
 * Robolectric tests drive the infection list reached from the main screen's quarantine item, and
 * the send-to-lab dialog opened from an infection's details. Each test first stores detections
 * through DataProvider with infectedFile. It then launches MainScreen, clicks the quarantine item
 * and takes the started InfectionListScreen from host.next. Dialogs are read back with
 * ShadowDialog.getLatestDialog, so each helper must look them up right after the click that opens
 * them. Clicks are followed by host.idle so queued main-looper work runs before assertions, and
 * uploads are waited for with host.await on their notifications.
 */
package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrilix.mobile.security.InfectionListScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.LabServer;
import unnamed.DataProvider;
import unnamed.Infection;

/** J5 infection list (MainScreen "Virus list" item) and J6 send to lab (from the details dialog). */
@RunWith(RobolectricTestRunner.class)
public class InfectionListTest {

	/**
	 * Gives each test its own folder, removed afterwards; the infected files and the host's
	 * updates folder both live in it.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private Application app;
	/**
	 * Built fresh for every test in setUp and stopped in tearDown, so no state carries from one
	 * test to the next.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = new Host(app, temp.newFolder("updates"));
		// Marked before any screen is launched, because MainScreen is started by the tests and
		// reads this on creation.
		PreferencesManager.getInstance().setSetupCompleted();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/** J5: with no infections the "Virus list" item only shows a message. */
	@Test
	public void virusListWithoutInfectionsShowsMessage() throws Exception {
		MainScreen main = host.launch(new Intent(app, MainScreen.class));

		// With no stored infections, the item opens no list.
		Host.clickItem(main, R.id.mainMenuQuarantine);

		AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		assertEquals(app.getString(R.string.main_menu_virus_list_no_viruses), shadowOf(message).getMessage().toString());
		// A null next activity shows the click only raised the message dialog and started no
		// InfectionListScreen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** J5: the list shows the stored infections; the details dialog's Remove deletes the file and its row. */
	@Test
	public void virusListShowsInfectionsAndRemovesOne() throws Exception {
		// Two infections are stored before the list opens, so the adapter must report a count of
		// 2.
		infectedFile("first.bin");
		infectedFile("second.bin");
		InfectionListScreen list = openList();
		ListView rows = list.findViewById(R.id.quarantineList);
		assertEquals(2, rows.getAdapter().getCount());
		// Passing null as the convert view makes the adapter build a fresh row.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Android.Test.Dummy", text(row, R.id.infectionListVirusName));
		// The expected path is taken from the adapter's own item, so the test does not depend on
		// which of the two files sorts first.
		Infection shown = (Infection) rows.getAdapter().getItem(0);
		assertEquals(shown.getPath(), text(row, R.id.infectionListFilename));

		AlertDialog details = openDetails(list, 0);
		assertEquals("Android.Test.Dummy", text(details, R.id.infectionDetailsName));
		assertEquals("3e9", text(details, R.id.infectionDetailsSignature));
		assertEquals(shown.getPath(), text(details, R.id.infectionDetailsFilename));
		// The positive button is Remove; idling lets the deletion and the list refresh finish
		// before the file and rows are checked.
		details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();

		assertFalse(new File(shown.getPath()).exists());
		List<Infection> left = Host.infections();
		assertEquals(1, left.size());
		// The remaining row must be the other infection, not a leftover of the removed one.
		assertNotEquals(shown.getId(), left.get(0).getId());
		assertTrue(new File(left.get(0).getPath()).exists());
		// The list view is looked up again and must now report 1 row, showing the screen refreshed
		// its adapter.
		assertEquals(1, ((ListView) list.findViewById(R.id.quarantineList)).getAdapter().getCount());
	}

	/**
	 * J5: remove all, from the list's button and from the options-menu Delete: the files are
	 * deleted with their rows, and a package infection opens the package's uninstall screen.
	 */
	@Test
	public void removeAllFromListButtonAndOptionsMenu() throws Exception {
		File file = infectedFile("file.bin");
		// The same signature text is written to an apk file, which is stored below with a package
		// name, unlike the plain file rows.
		File apk = write(temp.newFile("base.apk"), "TORRILIX-TEST-SIGNATURE");
		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", apk.getPath(), "com.example.infected");
		InfectionListScreen list = openList();

		// Clear deletes the plain file and, for the package row, starts the uninstall screen
		// instead of deleting anything.
		list.findViewById(R.id.btnClearQuarantine).performClick();
		host.idle();

		assertFalse(file.exists());
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// The uninstall intent targets the package through a package: URI built from the stored
		// package name.
		assertEquals("package:com.example.infected", uninstall.getDataString());
		// the package's row stays until the package is gone
		assertEquals(1, Host.infections().size());
		assertEquals(apk.getPath(), Host.infections().get(0).getPath());

		// A new file infection is added while the list is open, so the options-menu Delete has one
		// file and the same package row to handle.
		File other = infectedFile("other.bin");
		shadowOf(list).clickMenuItem(R.id.menu_delete);
		host.idle();
		assertFalse(other.exists());
		assertEquals(1, Host.infections().size());
		// The package row is still there, so Delete starts its uninstall screen a second time.
		assertEquals("package:com.example.infected", shadowOf(app).getNextStartedActivity().getDataString());
	}

	/** J6: details, Send to lab, e-mail given (anonymous box off): the zipped file reaches the lab. */
	@Test
	public void sendToLabUploadsZippedFile() throws Exception {
		File file = infectedFile("suspect.bin");
		InfectionListScreen list = openList();
		AlertDialog send = openSendDialog(list);
		CheckBox anonymous = send.findViewById(R.id.sendAnonymous);
		View emailWrapper = send.findViewById(R.id.emailWrapper);
		// Checking the anonymous box hides the e-mail field and unchecking it shows it again;
		// after two clicks the box is off, so the typed e-mail is sent.
		anonymous.performClick();
		assertEquals(View.GONE, emailWrapper.getVisibility());
		anonymous.performClick();
		assertEquals(View.VISIBLE, emailWrapper.getVisibility());
		((EditText) send.findViewById(R.id.sendToLabEmail)).setText("user@example.com");

		send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		// The success notification is awaited rather than only idled for, so the upload has
		// finished before the lab's uploads are read.
		host.await(() -> host.notifications().getNotification(R.id.notification_upload_virus_success) != null);

		assertEquals(1, host.labServer.getUploads().size());
		LabServer.Upload upload = host.labServer.getUploads().get(0);
		assertEquals("IMSA", upload.product);
		assertEquals("user@example.com", upload.email);
		assertEquals(file.getPath(), upload.fileName);
		assertEquals(List.of(file.getPath()), upload.zipEntries);
		assertTrue(upload.infoTxt.contains("\tvirusname: Android.Test.Dummy\n"));
		assertTrue(upload.infoTxt.contains("\tsignatureId: 3e9\n"));
		// The file holds 23 ASCII bytes, so the info text must contain a tab, "filesize: 23" and a
		// newline.
		assertTrue(upload.infoTxt.contains("\tfilesize: " + file.length() + "\n"));
		Notification success = host.notifications().getNotification(R.id.notification_upload_virus_success);
		// The notification text is the success string followed directly by the file path, with
		// nothing between them.
		assertEquals(app.getString(R.string.upload_file_success) + file.getPath(),
				success.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The started notification must be gone once the upload has succeeded.
		assertNull(host.notifications().getNotification(R.id.notification_upload_virus_started));
		// A valid e-mail is kept in the preferences for later sends.
		assertEquals("user@example.com", PreferencesManager.getInstance().getSendToLabEmail());
	}

	/**
	 * J6: an invalid e-mail is not kept and is sent as ""; when the lab server cannot be reached the
	 * error notification is shown.
	 */
	@Test
	public void sendToLabWithInvalidEmailOrNoServer() throws Exception {
		File file = infectedFile("suspect.bin");
		InfectionListScreen list = openList();
		AlertDialog send = openSendDialog(list);
		((EditText) send.findViewById(R.id.sendToLabEmail)).setText("not an address");
		send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		host.await(() -> host.notifications().getNotification(R.id.notification_upload_virus_success) != null);
		// An invalid address still lets the upload go through, but with an empty e-mail and
		// without setting the stored e-mail flag.
		assertEquals("", host.labServer.getUploads().get(0).email);
		assertFalse(PreferencesManager.getInstance().getSendToLabEmailSet());

		// Stopping the lab server makes the next upload fail; the same list screen is reused and
		// its first row's details are opened again.
		host.labServer.stop();
		send = openSendDialog(list);
		send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		// Failure is awaited through the error notification, whose text is the error string
		// followed by the path.
		host.await(() -> host.notifications().getNotification(R.id.notification_upload_virus_error) != null);
		Notification error = host.notifications().getNotification(R.id.notification_upload_virus_error);
		assertEquals(app.getString(R.string.upload_file_error) + file.getPath(),
				error.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The started notification is cleared on failure as well as on success.
		assertNull(host.notifications().getNotification(R.id.notification_upload_virus_started));
	}

	/** Stores a detection of a new file holding the test signature, as a scan would. */
	private File infectedFile(String name) throws Exception {
		File file = write(temp.newFile(name), "TORRILIX-TEST-SIGNATURE");
		// Stored with signature id, virus name, path and an empty package name, marking a plain
		// file rather than an installed package.
		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", file.getPath(), "");
		return file;
	}

	private InfectionListScreen openList() throws Exception {
		// Each call launches a new MainScreen, so calling it twice in one test gives two list
		// screens.
		MainScreen main = host.launch(new Intent(app, MainScreen.class));
		Host.clickItem(main, R.id.mainMenuQuarantine);
		InfectionListScreen list = host.next();
		assertNotNull(list);
		return list;
	}

	private AlertDialog openDetails(InfectionListScreen list, int position) {
		ListView rows = list.findViewById(R.id.quarantineList);
		// Clicking a row through the shadow opens that infection's details dialog, which then
		// becomes the latest dialog.
		shadowOf(rows).performItemClick(position);
		AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(details.isShowing());
		return details;
	}

	private AlertDialog openSendDialog(InfectionListScreen list) {
		// The neutral button of the details dialog is Send to lab.
		openDetails(list, 0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.idle();
		AlertDialog send = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(send.isShowing());
		// The send layout's root view confirms the latest dialog is the send dialog and not the
		// details dialog that opened it.
		assertNotNull(send.findViewById(R.id.infectionSendRoot));
		return send;
	}

	private static File write(File file, String text) throws Exception {
		// Overwrites the file with the ASCII bytes of the text, so the size equals the text's
		// length.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
		return file;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * A separate overload is needed because an AlertDialog is not a View but has its own
	 * findViewById.
	 */
	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

}
