/*
 * Holds one mission progress entry with its reward amounts and a list of sub-items, and turns the
 * sub-items into display text. getProgressInfo walks progressItems in order and joins each item's
 * getString result with newlines.
 */
package com.dalrovel.alert.meta;

import com.dalrovel.common.util.StringUtils;

import java.util.ArrayList;

public class MissionProgress {
	
	public int id;
	public String title;
	public String desc;
    
	public int missionId;
	public int nextMissionId;
    public int status;
    public int type;
    public int skipPrice;
    public boolean hasNewProgress;
    public int npcAvatarResId;
    
    public int rewardExpCount;
    public int rewardCoinCount;
    public int rewardHonorCount;
    public int rewardGemCount;
    
    public int rewardEqpIcnId;
    public int rewardEqpCount;
    
    public int rewardPropIcnId;
    public int rewardPropCount;
    
    public int goActionType;
    public int goRelateObjId;
    
    public ArrayList<MissionProgressItem> progressItems;
    
    public static class MissionProgressItem {
    	public int id;
    	public String desc;
        
    	public int actionType;
        public int relateObjId;
        
        public int judgeId;
        public int count;
        public int currentCount;
        public int status;
        
        /**
         * Builds desc followed by (currentCount/count); desc "Sail" with currentCount 2 and count
         * 5 gives Sail(2/5).
         */
        public String getString(){
        	StringBuilder sb = new StringBuilder();
        	// A null or blank desc is left out, so the text is just the counter, such as (2/5).
        	if(StringUtils.isNotBlank(desc)){
        	   sb.append(desc);
        	}
    	   sb.append("(");
    	   sb.append(this.currentCount);
    	   sb.append("/");
    	   sb.append(this.count);
           sb.append(")");
           return sb.toString();
        }
        
    }
    
    public String getProgressInfo(){
    	StringBuilder sb = new StringBuilder();
    	if(progressItems != null){
    		for (int i=0; i<progressItems.size();i++) {
    			  // The newline goes before every item except the first, so no separator leads or
    			  // trails.
    			  if(i>0){
    				  sb.append("\n" + progressItems.get(i).getString());
    			  }else{
    				  sb.append(progressItems.get(i).getString());
    			  }
    		}
    		return sb.toString();
    	}
    	
    	// Only a null list gets this fixed counter; an empty list yields an empty string instead.
    	return "(0/1)";
    }
    
    
}
