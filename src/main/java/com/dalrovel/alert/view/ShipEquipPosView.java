/*
 * A row of four slot icons for one kind of ship equipment, headed by that kind's icon. eqpType is
 * fixed at construction. changePosCount sets how many slots are open and redraws through refresh,
 * which gives the first posCount slots the kind's enabled image and the rest the shared disabled
 * image.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;

public class ShipEquipPosView extends RelativeLayout {

	ImageView eqpTypeIcn;
	ImageView[] shipPosList;
	
	/**
	 * Starts at 0, so the slots stay as the layout draws them until changePosCount or refresh
	 * runs.
	 */
	int posCount = 0;
	int eqpType;
	
	public ShipEquipPosView(Context context, int eqpType) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ship_equip_pos_view, this, true);
        
        eqpTypeIcn = (ImageView) findViewById(R.id.eqp_type_icn);
        shipPosList = new ImageView[4];
        this.eqpType = eqpType;
        
        shipPosList[0] = (ImageView) findViewById(R.id.ship_pos1);
        shipPosList[1] = (ImageView) findViewById(R.id.ship_pos2);
        shipPosList[2] = (ImageView) findViewById(R.id.ship_pos3);
        shipPosList[3] = (ImageView) findViewById(R.id.ship_pos4);
        
        // 0: shell, 1: sail, 2: armor
        switch (eqpType) {
		case 0:
			eqpTypeIcn.setImageResource(R.drawable.ship_shell_icn);
			break;
		case 1:
			eqpTypeIcn.setImageResource(R.drawable.ship_sail_icn);
			break;
		case 2:
			eqpTypeIcn.setImageResource(R.drawable.ship_armor_icn);
			break;
		default:
			break;
		}
	}
	
	public void refresh() {
		int i = 0;
		// With posCount 2, slots 0 and 1 show as enabled and slots 2 and 3 as disabled; a posCount
		// above 4 enables all four, and the second loop does not run.
		for (;i < posCount && i < 4; i++) {
			// An eqpType outside 0 to 2 leaves the open slots unchanged, while the closed slots
			// still switch to the disabled image.
			switch (eqpType) {
			case 0:
				shipPosList[i].setImageResource(R.drawable.ship_shells_enable_pos);
				break;
			case 1:
				shipPosList[i].setImageResource(R.drawable.ship_sails_enable_pos);
				break;
			case 2:
				shipPosList[i].setImageResource(R.drawable.ship_armor_enable_pos);
				break;
			default:
				break;
			}
		}
		for (i = posCount; i < 4; i++) {
			shipPosList[i].setImageResource(R.drawable.ship_disable_pos);
		}
	}
	
	public void changePosCount(int posCount) {
		this.posCount = posCount;
		refresh();
	}
}
