/*
 * Builds an overlay panel that describes one dock equipment item from a DockEquipUseItem: a grade
 * background and icon, a name, an optional description, a title and two stat badges. The
 * constructor fills every view once, and nothing updates them afterwards. The item's type decides
 * which two stats appear and which title string is shown. dismiss removes the panel through
 * ViewUtils.hideOverlay.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.meta.DockEquipUseItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;

public class OtherEequipView extends BaseView {
	/**
	 * Field initializers run after the BaseView constructor returns, so these lookups see the
	 * views set up by super(R.layout.other_equip_view, context).
	 */
	ImageView propImg = (ImageView) findViewById(R.id.prop_img);
	TextView propName = (TextView) findViewById(R.id.prop_name);
	TextView propDesc = (TextView) findViewById(R.id.prop_desc);
	TextView propValue1 = (TextView) findViewById(R.id.prop_value1);
	TextView propValue2 = (TextView) findViewById(R.id.prop_value2);
	TextView title = (TextView) findViewById(R.id.title);
	
	public OtherEequipView(Context context, DockEquipUseItem dockEquipUseItem) {
		super(R.layout.other_equip_view, context);
		propImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(dockEquipUseItem.grade));
		propImg.setImageResource(dockEquipUseItem.imgResId);
		propName.setText(dockEquipUseItem.name);
		// A blank description hides its view with GONE, so it takes no space in the layout.
		if (StringUtils.isBlank(dockEquipUseItem.desc)) {
			propDesc.setVisibility(View.GONE);
		} else {
			propDesc.setVisibility(View.VISIBLE);
			propDesc.setText(dockEquipUseItem.desc);
		}
		// Type 0 shows attack and crit, type 1 defence and hit, and type 2 defence and hp; any
		// other type leaves both value views and the title as the layout defines them.
		if (dockEquipUseItem.type == 0) {
			propValue1.setText(String.valueOf(dockEquipUseItem.atk));
			propValue1.setBackgroundResource(R.drawable.atk_bkg_91_22);
			
			propValue2.setText(String.valueOf(dockEquipUseItem.crit));
			propValue2.setBackgroundResource(R.drawable.crit_bkg_91_22);
			
			title.setText(R.string.title_dock_2);
		} else if (dockEquipUseItem.type == 1) {
			title.setText(R.string.title_dock_3);
			
			propValue1.setText(String.valueOf(dockEquipUseItem.def));
			propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
			
			propValue2.setText(String.valueOf(dockEquipUseItem.hit));
			propValue2.setBackgroundResource(R.drawable.hit_bkg_91_22);
		} else if (dockEquipUseItem.type == 2) {
			title.setText(R.string.title_dock_1);
			
			propValue1.setText(String.valueOf(dockEquipUseItem.def));
			propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
			
			propValue2.setText(String.valueOf(dockEquipUseItem.hp));
			propValue2.setBackgroundResource(R.drawable.hp_bkg_91_22);
		}
	}

	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
	}
}
