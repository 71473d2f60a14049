package com.jalridor.pathfindertwo.adapters;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jalridor.pathfindertwo.R;

/**
 * Subtracts the entered damage from current hp, then updates the dialog text, the item and the
 * "chp" column.
 */
class DamageConfirmListener implements DialogInterface.OnClickListener {
    final DamageClickListener clickListener;
    final EditText input;

    DamageConfirmListener(DamageClickListener damageClickListener, EditText editText) {
        this.clickListener = damageClickListener;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String text = this.input.getText().toString();
        // An empty field deals 0 damage. The field takes digits only, so a number too long for an
        // int is more damage than any hp.
        int damage;
        try {
            damage = text.equals("") ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            damage = Integer.MAX_VALUE;
        }
        int hp = this.clickListener.item.getCurrentHp() - damage;
        // Damage above the current hp sets hp to 0, e.g. 3/10 hit by 5 gives 0/10.
        if (damage > this.clickListener.item.getCurrentHp()) {
            Toast toast = Toast.makeText(this.clickListener.adapter.activity, R.string.cant_deal_damage, Toast.LENGTH_LONG);
            toast.show();
            hp = 0;
        }
        this.clickListener.view.setText(hp + "/" + clickListener.item.getMaxHp());
        this.clickListener.item.setCurrentHp(hp);
        ContentValues values = new ContentValues();
        values.put("chp", hp);
        this.clickListener.handler.update("initiative_items", values, this.clickListener.item.getId());
        dialogInterface.dismiss();
    }
}
