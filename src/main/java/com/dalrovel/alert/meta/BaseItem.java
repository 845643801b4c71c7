/*
 * Holds the fields that subclasses such as DockEquipUseItem inherit: id, name, description, store
 * category, related object id and image resource id.
 */
package com.dalrovel.alert.meta;

/**
 * 所有类似背包类物品的基类
 *
 */
public class BaseItem {
	
	
	public int id;
	public String name;
	public String desc;
	public int storeCate;//store_category
	public int relObjId;//rel_obj_id
	public int imgResId;//本地和资源对应图片
}
