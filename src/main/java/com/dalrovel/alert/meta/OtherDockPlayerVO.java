/*
 * Plain data holder for another player's boat: id, name, load limit and combat figures, with no
 * behaviour.
 */
package com.dalrovel.alert.meta;

public class OtherDockPlayerVO {
	
    public int boatId;
    public String boatname;
    public int maxLoad;    
    public int hp;
    public int atk;
    public int def;
    public float hitRate;
    public int hit;
    public float critRate;
    public int crit;

}
