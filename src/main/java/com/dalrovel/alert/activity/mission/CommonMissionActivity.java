package com.dalrovel.alert.activity.mission;

/**
 * The screen of every mission without a screen of its own: it uses the base go step.
 */
public class CommonMissionActivity extends MissionBaseActivity {

}
