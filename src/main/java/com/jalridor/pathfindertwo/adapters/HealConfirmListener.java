/*
 * Applies a confirmed heal. It parses the typed amount, adds it to the item's current hp and caps
 * the sum at max hp with a warning toast. It then shows the result in the dialog label, stores it
 * on the item and writes it to the chp column of initiative_items under the item's id.
 */
package com.jalridor.pathfindertwo.adapters;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jalridor.pathfindertwo.R;

class HealConfirmListener implements DialogInterface.OnClickListener {
    final HealClickListener clickListener;
    final EditText input;

    HealConfirmListener(HealClickListener healClickListener, EditText editText) {
        this.clickListener = healClickListener;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String text = this.input.getText().toString();
        // An empty field heals 0. The field takes digits only, so a number too long for an int
        // heals to max.
        int amount;
        try {
            amount = text.equals("") ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            amount = this.clickListener.item.getMaxHp();
        }
        int hp = this.clickListener.item.getCurrentHp() + amount;
        // Example: 7/10 healed by 5 gives 12, which is over the max, so the row ends at 10/10.
        if (hp > this.clickListener.item.getMaxHp()) {
            Toast toast = Toast.makeText(this.clickListener.adapter.activity, R.string.cant_heal_anymore, Toast.LENGTH_LONG);
            toast.show();
            hp = this.clickListener.item.getMaxHp();
        }
        clickListener.view.setText(hp + "/" + this.clickListener.item.getMaxHp());
        this.clickListener.item.setCurrentHp(hp);
        ContentValues values = new ContentValues();
        values.put("chp", hp);
        // Both the database row and the in-memory item are updated, so a later load() reads the
        // same value.
        this.clickListener.handler.update("initiative_items", values, this.clickListener.item.getId());
        dialogInterface.dismiss();
    }
}
