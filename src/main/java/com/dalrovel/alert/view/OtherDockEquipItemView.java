/*
 * Shows one equipment slot from another player's dock in one of three states: equipped, empty and
 * open, or locked until a level. Only equipped slots get a listener on the icon and the view
 * button. That listener fetches the item's usage details by id and shows them in an
 * OtherEequipView overlay.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.DockEquipUseItem;
import com.dalrovel.alert.meta.DockEquipedItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class OtherDockEquipItemView extends RelativeLayout {
	
	RelativeLayout equipItemRlayout;
	ImageView equipItemImg;
	Button viewBtn;
	TextView lockedLevel; // 船坞解锁提示
	
	DockEquipedItem dockEquipedItem;
	
	public OtherDockEquipItemView(Context context, DockEquipedItem equipedItem) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.other_dock_equipitem_view, this, true);
		
		equipItemRlayout = (RelativeLayout) findViewById(R.id.equip_item_rlayout);
		equipItemImg = (ImageView) findViewById(R.id.equip_item_img);
		viewBtn = (Button) findViewById(R.id.view_btn);
		lockedLevel = (TextView) findViewById(R.id.locked_level);
		
		dockEquipedItem = equipedItem;
		
		// A positive id marks an equipped slot, and its grade picks the icon background through
		// StoreWeaponItem.getGradeImgResId.
		if(dockEquipedItem.id > 0) {
			ViewBtnClick listener = new ViewBtnClick();
			equipItemImg.setImageResource(dockEquipedItem.resIcnId);
			equipItemImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(equipedItem.grade));
			viewBtn.setVisibility(VISIBLE);
			equipItemImg.setVisibility(VISIBLE);
			equipItemImg.setOnClickListener(listener);
			viewBtn.setOnClickListener(listener);
			equipItemRlayout.setBackgroundResource(R.drawable.dock_equip_item_bkg);
			lockedLevel.setVisibility(GONE);
		} else { // 尚为装备装备
			// lockedLevel 0 is an empty slot that is already open; any other value, such as 10, is
			// shown through the common_lock_level string on the locked background.
			if(dockEquipedItem.lockedLevel == 0) { // 直接解锁的
				equipItemImg.setVisibility(GONE);
				equipItemRlayout.setBackgroundResource(R.drawable.dock_equip_item_bkg);
				lockedLevel.setVisibility(GONE);
				viewBtn.setVisibility(View.GONE);
			} else { // 尚未解锁的
				equipItemImg.setVisibility(GONE);
				equipItemRlayout.setBackgroundResource(R.drawable.dock_equip_item_locked_bkg);
				lockedLevel.setVisibility(View.VISIBLE);
				lockedLevel.setText(getContext().getString(R.string.common_lock_level, dockEquipedItem.lockedLevel));
				viewBtn.setVisibility(View.GONE);
			}
		}
	}
	
	
	class ViewBtnClick extends SoundEffectsClickListener {

		@Override
        public void click(View v) {
	        
			// Re-checks the id, so a click on a slot without equipment sends no request.
			if(dockEquipedItem.id > 0) {
				
				((BaseActivity)getContext()).showProcessView();
				AppBaseApi.instance().getOtherDockEquipUseItem(dockEquipedItem.id, new CommonRequestDelete(getContext(),0){
					
					@Override
                    public void procSucc() {
	                    
						// Parses the usingDockEquipUseItem object; the progress view is hidden
						// before either branch, and a null result shows a server-error tip instead
						// of the overlay.
						DockEquipUseItem usingEquipItem = DataParserUtils.dockEquipUseItemParser(resultDatas.optJSONObject("usingDockEquipUseItem"));
						((BaseActivity)getContext()).hidenProcessView();
						
						if(usingEquipItem == null) {
							ViewUtils.showSystemTip(R.string.common_server_error, getContext());
						} else {
							ViewUtils.showOverlay(new OtherEequipView(getContext(), usingEquipItem));
						}
                    }
				});
			}
        }
		
	}
}
