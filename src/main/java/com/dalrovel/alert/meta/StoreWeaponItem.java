/*
 * Adds weapon stats to a shop entry and maps a grade number to its drawable through the static
 * getGradeImgResId.
 */
package com.dalrovel.alert.meta;

import com.dalrovel.alert.R;

public class StoreWeaponItem extends StoreBaseItem {
	
	public int atk;  //攻击力
	public int def;  //防御力
	public boolean vip;  //vip是否专享
	public int friendNeed;  //招募所需友谊点
	
	public int hp; //hp
	public int hit;  //命中
	public int crit;  //暴击
	
	public int grade;   //品质
	public int type;
	
	/**
	 * Grades 1 to 3 each get their own drawable; zero, negatives and anything above 3 fall to the
	 * default one, so grade 7 shows the same image as grade 0.
	 */
	public static int getGradeImgResId(int grade) {
		int res = 0;
        switch(grade){
          case 1:
        	  res = R.drawable.weapon_grade_lianghao;
          break;
          case 2:
        	  res = R.drawable.weapon_grade_youxiu;
          break;
          case 3:
        	  res = R.drawable.weapon_grade_shishi;
          break;
          default:
        	  res = R.drawable.weapon_grade_putong;
          break;	      
		}
        return res;
	 }
}
