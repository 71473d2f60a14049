/*
 * Shows a number prompt when the heal button of the health dialog is tapped, and passes the field
 * to HealConfirmListener, which adds the amount to the row's hit points. It works like the damage
 * prompt: the adapter supplies the activity for the dialog, and the item, hp label and handler are
 * kept here for the confirm step to use.
 */
package com.jalridor.pathfindertwo.adapters;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.model.InitiativeItem;

class HealClickListener implements View.OnClickListener {
    final InitiativeAdapter adapter;
    final InitiativeItem item;
    /**
     * The current/max hp label in the health dialog; the confirm step writes the healed value into
     * it.
     */
    final TextView view;
    final GlobalHandler handler;

    HealClickListener(final InitiativeAdapter adapter, final InitiativeItem item, final TextView view, final GlobalHandler handler) {
        this.adapter = adapter;
        this.item = item;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        // A new field is made on each tap, so the prompt opens empty every time.
        final EditText input = new EditText(adapter.activity);
        // TYPE_CLASS_NUMBER allows digits only and no sign, so the amount
        // is never negative.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(adapter.activity)
                .setTitle(R.string.how_much)
                .setView(input)
                .setMessage(R.string.how_much_health)
                .setPositiveButton(R.string.heal, new HealConfirmListener(this, input))
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }
}
