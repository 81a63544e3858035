/*
 * Offers email suggestions as the user types by appending each configured suffix to the typed text
 * and showing the results in the field's drop-down list.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorrafen.android.payservice.plugin.utility.StringListAdapter;

class UserRegister1SuggestWatcher implements TextWatcher {
    final UserRegister1Activity activity;
    private final StringListAdapter adapter;
    UserRegister1SuggestWatcher(UserRegister1Activity act, StringListAdapter ada) {
        activity = act;
        this.adapter = ada;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String email = s.toString();
        // The list is rebuilt from scratch on every change; for empty text it stays empty, yet the
        // drop-down is still asked to show. Example: typing abc with two suffixes gives two items,
        // abc followed by each suffix.
        adapter.items.clear();
        if (email.length() > 0) {
            for (int i = 0; i < activity.emailSuffixes.length; i++) {
                adapter.items.add(email + activity.emailSuffixes[i]);
            }
        }
        adapter.notifyDataSetChanged();
        activity.emailEdit.showDropDown();
    }
}
