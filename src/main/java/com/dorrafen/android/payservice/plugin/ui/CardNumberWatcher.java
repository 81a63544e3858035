/*
 * Reformats the card number field into groups of four separated by spaces while the user types.
 * beforeTextChanged clears the buffer and counts the old spaces, onTextChanged copies the new text
 * and decides whether to format, and afterTextChanged rebuilds the spaced text, writes it back and
 * moves the cursor past any added spaces.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class CardNumberWatcher implements TextWatcher {
	final SignFastPayActivity activity;
	CardNumberWatcher(SignFastPayActivity act) {
		activity = act;
		lastLength = 0;
		currentLength = 0;
		isFormatting = false;
		cursorPosition = 0;
		digitBuffer = new StringBuffer();
		spaceCount = 0;
	}
	int lastLength;
	int currentLength;
	boolean isFormatting;
	int cursorPosition;
	private char[] charBuffer;

	private StringBuffer digitBuffer;

	int spaceCount;

	@Override
	public void afterTextChanged(Editable text) {
		if (isFormatting) {
			cursorPosition = activity.bankCardEdit.getSelectionEnd();
			for (int i = 0; i < digitBuffer.length();) {
				if (digitBuffer.charAt(i) == ' ') {
					digitBuffer.deleteCharAt(i);
				} else {
					i++;
				}
			}

			int spaceCount = 0;
			// Each insert shifts later characters right, so indexes 4, 9, 14 and 19 give groups of
			// four: ten digits 1234567890 become 1234 5678 90 with two spaces.
			for (int i = 0; i < digitBuffer.length(); i++) {
				if (i == 4 || i == 9 || i == 14 || i == 19) {
					digitBuffer.insert(i, ' ');
					spaceCount++;
				}
			}

			// Example: typing a fifth digit after 1234 means no old spaces and one new space, so a
			// cursor at 5 moves to 6.
			if (spaceCount > this.spaceCount) {
				cursorPosition += (spaceCount - this.spaceCount);
			}

			charBuffer = new char[digitBuffer.length()];
			digitBuffer.getChars(0, digitBuffer.length(), charBuffer, 0);
			String str = digitBuffer.toString();
			if (cursorPosition > str.length()) {
				cursorPosition = str.length();
			} else if (cursorPosition < 0) {
				cursorPosition = 0;
			}
            // setText fires this watcher again while isFormatting is still true, so the nested
            // onTextChanged clears the flag and the nested afterTextChanged does nothing.
            activity.bankCardEdit.setText(str);
			Selection.setSelection(activity.bankCardEdit.getText(), cursorPosition);
			isFormatting = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastLength = s.length();
		if (digitBuffer.length() > 0) {
			digitBuffer.delete(0, digitBuffer.length());
		}
		spaceCount = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ' ') {
				spaceCount++;
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		currentLength = s.length();
		digitBuffer.append(s.toString());
		if (currentLength != lastLength && currentLength > 3
				&& !isFormatting) {
			isFormatting = true;
		} else {
			isFormatting = false;
		}
	}
}
