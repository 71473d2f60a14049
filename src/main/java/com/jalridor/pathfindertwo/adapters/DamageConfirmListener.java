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
        // An empty field deals 0 damage.
        int damage = text.equals("") ? 0 : Integer.parseInt(text);
        int hp = this.clickListener.item.getCurrentHp() - damage;
        // Only damage above max hp sets hp to 0. Smaller hits can still push hp below 0, e.g. 3/10
        // hit by 5 gives -2.
        if (damage > this.clickListener.item.getMaxHp()) {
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
