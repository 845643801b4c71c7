package com.dalrovel.alert.meta;

/**
 * Weapon stats as public fields; nothing validates ranges or grades.
 */
public class PackWeaponItem extends PackBaseItem{

    public int atk;  //攻击力
    public int def;  //防御力
    public boolean vip;  //vip是否专享
    public int friendNeed;  //招募所需友谊点
    
    public int hp; //hp
    public int hit;  //命中
    public int crit;  //暴击
   
    public int grade;   //品质
    
    public int buffLevel;    //升级等级
    
    public int sellPrice;    //出售价格
	
}
