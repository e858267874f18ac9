/*
 * Screens each incoming SMS, first against the blacklist and then as a remote command. For a
 * blacklisted sender, a licensed app acts on the sender and drops the message; an unlicensed one
 * only starts a license check and lets the message go on. A remote command is text of the form
 * command:password. It is matched against localized strings from RemoteCommandMap and, with a
 * valid password, sent to TorrilixService as the intent action along with the sender's number.
 */
package com.torrilix.mobile.security.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.common.PreferencesManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import unnamed.LicenseManager;
import unnamed.BlacklistHandler;
import unnamed.PasswordValidator;
import unnamed.PhoneNumber;
import unnamed.RemoteCommandMap;

public class TorrilixSMSReceiver extends BroadcastReceiver
{    
    /**
     * Maps the service commands to string resources.
     */
    private static final Map commandMap = Collections.unmodifiableMap(new RemoteCommandMap()); 
    
    /**
     * Finds the command that matches the given text.
     * 
     * @param text Command string received from sms
     * @return Command string used for intents
     */
    private String findCommand(String text) {
    	assert text != null;
    	
    	// Both sides are normalized, so "Lösche" and "LOESCHE" both match as "loesche".
    	final String normalizedText = normalizeCommand(text);
    	
		String command = null;
		// A match breaks out of both loops with command holding that entry's value; a miss resets
		// it to null.
		cmdEntry:
			for (Iterator i = commandMap.entrySet().iterator(); i.hasNext(); ) {
				final Map.Entry entry = (Map.Entry)i.next();
	
				// Each key is a string-array resource id, and any string in that array selects the
				// entry's value.
				final int resId = (Integer) entry.getKey();
				command = (String)entry.getValue();
	
				final Context appContext = TorrilixApplication.getContext();
				final String[] commands = appContext.getResources().getStringArray(resId);
	
				for (final String s : commands) {
					if (normalizeCommand(s).equals(normalizedText)) {
						break cmdEntry;
					}
				}
	
				command = null;
			}
		if (command == null) {
			Log.d("Remote Control", "Received unknown command '" + text + "'");
		}
		
		return command;
    }
    
    /**
     * Removes special chars from the command.
     * 
     * @param text The text that should be normalized
     * 
     * @return The normalized text
     */
    private static String normalizeCommand(String text) {
    	assert text != null;

        // Lowercasing first lets uppercase umlauts such as Ä reach the lowercase-only
        // replacements.
        text = text.toLowerCase();
        text = text.replace("ä", "ae");
        text = text.replace("ö", "oe");
        text = text.replace("ü", "ue");
        text = text.replace("ß", "ss");
        return text;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // Each PDU is handled alone, so the parts of a multi-part SMS are never joined.
            final Object[] pdus = (Object[])extras.get("pdus");
            
            for (final Object pdu : pdus) {
                final SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                assert sms != null;
                final PhoneNumber pn = new PhoneNumber(sms.getOriginatingAddress());
                final String message = sms.getMessageBody();
                
                if (BlacklistHandler.isBlacklisted(pn)) {
                	assert pn != null;
                	
                	boolean blacklistHandled = false;
                	// Licensed: act on the sender, stop the ordered broadcast and log the hit;
                	// remote-command handling is skipped.
                	if (LicenseManager.getInstance().isLicensed()) {
                		BlacklistHandler.performBlacklistAction(pn);
                        abortBroadcast();
                        blacklistHandled = true;
                        BlacklistHandler.logBlacklistHit(pn);
                	} else {
                		// Unlicensed: only request a license check; the SMS is not aborted and
                		// still reaches the remote-command checks.
                		final Context appContext = TorrilixApplication.getContext();
                		final Intent newIntent = new Intent(appContext, TorrilixService.class);
                		newIntent.setAction(TorrilixService.ACTION_CHECK_LICENSE);
                		appContext.startService(newIntent);
                	}
                	if (blacklistHandled)
                		continue;
                }
                
                /*
                 * Received message is no blacklist message.
                 * Check if it is a remote message.
                 */
                if (0 == PreferencesManager.getInstance().getRemotePassword().length()) {
                	continue; // password is empty! -> no remote control possible 
                }
                // Splitting on every colon: "abc:1234" gives two parts, while "abc:12:34" gives
                // three and "abc:" gives one, so both of those are skipped.
                final String[] splittedMessage = message.split("\\:");
                if (splittedMessage.length != 2) {
                	continue; //arrived message has no command-password format
                }
                assert splittedMessage != null && splittedMessage.length == 2;
                // Passwords of 16 or more characters are dropped; one of exactly 15 passes.
                if (splittedMessage[1].length() > 15) {
                	continue; //received message password too long
                }
                
                final String command = findCommand(splittedMessage[0]);
                
                if (command == null) {
                	Log.d("Remote Control", "Received unknown command '" + command + "'");
                	continue;
                }
                
                // Aborted before the password check, so a known command with a wrong password is
                // also withheld from other receivers.
                abortBroadcast();

                // A wrong password ends the message silently; nothing is logged or started.
                if (PasswordValidator.checkPassword(splittedMessage[1])) {
                	assert command != null;
                	assert pn != null;
                	
                    final Intent newIntent = new Intent(TorrilixApplication.getContext(), TorrilixService.class);
                    
                    // The mapped command string becomes the service action.
                    newIntent.setAction(command);
                    newIntent.putExtra(TorrilixService.EXTRA_PHONE_NUMBER, pn.toString());
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TorrilixApplication.getContext().startService(newIntent);
                }
            }
        }
    }
}
