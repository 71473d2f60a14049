/*
 * Shows a number prompt when the damage button of the health dialog is tapped, and passes the
 * typed amount to DamageConfirmListener, which lowers the row's hit points. The adapter, row item,
 * hp label and database handler are kept here so that the confirm step can reach them through this
 * listener. The prompt is built on the adapter's activity.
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

class DamageClickListener implements View.OnClickListener {
    final InitiativeAdapter adapter;
    final InitiativeItem item;
    /**
     * The current/max hp label in the health dialog; the confirm step writes the new value into
     * it.
     */
    final TextView view;
    final GlobalHandler handler;

    DamageClickListener(final InitiativeAdapter adapter, final InitiativeItem item, final TextView view, final GlobalHandler handler) {
        this.adapter = adapter;
        this.item = item;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {

        // A new field is made on each tap, so the prompt opens empty every time.
        final EditText input = new EditText(this.adapter.activity);
        // TYPE_CLASS_NUMBER allows unsigned digits only, so damage cannot
        // be entered as negative to heal.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only the positive button applies damage; the neutral one closes the prompt and leaves hp
        // as it was.
        new AlertDialog.Builder(this.adapter.activity)
                .setTitle(R.string.how_much)
                .setView(input)
                .setMessage(R.string.how_much_damage)
                .setPositiveButton(R.string.damage, new DamageConfirmListener(this, input))
                .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }
}
