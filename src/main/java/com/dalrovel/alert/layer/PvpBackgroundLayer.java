/*
 * Plays out a recorded battle between the player's boat and an opponent, either a boat or a
 * monster, as an animation, then hands off to a result overlay. The constructor builds the scene
 * and schedules leftFire after half a second. The scene holds a random background, the player's
 * boat on the left, the opponent on the right, two HP panels and a skip button. From then on,
 * engine callbacks pass control in a fixed cycle: leftFire, rightBeated, rightFire, leftBeated,
 * then leftFire again. Each beated step takes the next AttackSeq from atkResult through the shared
 * index counter. When index reaches the end of atkSeqs, the last beated step posts the win or lost
 * overlay to the Android UI thread. skip stops the animation and shows an overlay at once, and
 * once it has run, clickedSkip stops the end-of-sequence overlay from also appearing.
 */
package com.dalrovel.alert.layer;

import android.app.Activity;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.meta.AttackResult;
import com.dalrovel.alert.meta.AttackSeq;
import com.dalrovel.alert.view.AttackDuelLostView;
import com.dalrovel.alert.view.AttackDuelWinView;
import com.dalrovel.alert.view.AttackLegendLostView;
import com.dalrovel.alert.view.AttackLegendWinView;
import com.dalrovel.alert.view.AttackLostView;
import com.dalrovel.alert.view.AttackWinView;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Spawn;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Battle layer of the scene. Of the ScaleableLayer hooks overridden here, refreshData,
 * addBackground, getNodeWorldPosition and getRequestCode do nothing or return a fixed value, and
 * processMission is the one with behaviour.
 */
public class PvpBackgroundLayer extends ScaleableLayer {

    static final String TAG = "PvpBackgroundLayer";

    /**
     * Digit strip texture shared by every damage number; map records where each glyph sits in it.
     */
    Texture2D numbers;
    /**
     * Glyph layout for numbers, chosen in the constructor by screen density, because the two
     * strips use different cell sizes.
     */
    CharMap map;

    final int BOAT_ITEM_WIDTH = 168;
    final int BOAT_ITEM_HEIGHT = 180;

    final int FIRE_ANIMATE_TAG = 1;
    final int BOAT_ANIMATE_TAG = 2;
    final int BEATED_ANIMATE_TAG = 3;
    final int SPRAY_ANIMATE_TAG = 4;
    /**
     * Z orders for children of this layer: the background at 1 is under everything, boats and HP
     * panels are at 3, floating damage numbers at 4 sit above the boats, and the skip button at 5
     * is on top. RIGHT_EFFECT_Z_ORDER is used for effects added as children of the right sprite,
     * where it orders them only among that sprite's own children.
     */
    final int MAP_Z_ORDER = 1;
    final int BOAT_Z_ORDER = 3;
    final int RIGHT_EFFECT_Z_ORDER = 2;
    final int NUMBER_Z_ORDER = 4;
    final int SKIP_Z_ORDER = 5;
    /**
     * Tag shared by every floating damage or miss label, so the Spawn callback can remove the
     * label by tag. This works because a label lives one second and the next one is added several
     * seconds later, so at most one child carries the tag at a time.
     */
    static int MISS_NUM_TAG = 111;

    /**
     * Maps a boat id to its battle drawable; the id is the player's usingBoat.boatId or a
     * non-monster opponent's otherId. Keys are 1 to 22 and 31 to 34. Ids 12 to 22 reuse the images
     * of ids 1 to 11, so 15 shows the same picture as 4. An id with no key gives null from get.
     */
    static Map<Integer, Integer> boatPvpResIdCache = new HashMap<>();
    static {
        boatPvpResIdCache.put(1, R.drawable.boat_pvp_1);
        boatPvpResIdCache.put(2, R.drawable.boat_pvp_2);
        boatPvpResIdCache.put(3, R.drawable.boat_pvp_3);
        boatPvpResIdCache.put(4, R.drawable.boat_pvp_4);
        boatPvpResIdCache.put(5, R.drawable.boat_pvp_5);
        boatPvpResIdCache.put(6, R.drawable.boat_pvp_6);
        boatPvpResIdCache.put(7, R.drawable.boat_pvp_7);
        boatPvpResIdCache.put(8, R.drawable.boat_pvp_8);
        boatPvpResIdCache.put(9, R.drawable.boat_pvp_9);
        boatPvpResIdCache.put(10, R.drawable.boat_pvp_10);
        boatPvpResIdCache.put(11, R.drawable.boat_pvp_11);
        boatPvpResIdCache.put(12, R.drawable.boat_pvp_1);
        boatPvpResIdCache.put(13, R.drawable.boat_pvp_2);
        boatPvpResIdCache.put(14, R.drawable.boat_pvp_3);
        boatPvpResIdCache.put(15, R.drawable.boat_pvp_4);
        boatPvpResIdCache.put(16, R.drawable.boat_pvp_5);
        boatPvpResIdCache.put(17, R.drawable.boat_pvp_6);
        boatPvpResIdCache.put(18, R.drawable.boat_pvp_7);
        boatPvpResIdCache.put(19, R.drawable.boat_pvp_8);
        boatPvpResIdCache.put(20, R.drawable.boat_pvp_9);
        boatPvpResIdCache.put(21, R.drawable.boat_pvp_10);
        boatPvpResIdCache.put(22, R.drawable.boat_pvp_11);
        boatPvpResIdCache.put(31, R.drawable.boat_pvp_31);
        boatPvpResIdCache.put(32, R.drawable.boat_pvp_32);
        boatPvpResIdCache.put(33, R.drawable.boat_pvp_33);
        boatPvpResIdCache.put(34, R.drawable.boat_pvp_34);
    }

    /**
     * Maps a monster opponent's otherId to its battle drawable. Keys run from 1 to 223 plus 301,
     * and many ids share an image: every id from 189 to 223, and 301, uses the same drawable. As
     * with the boat table, an unknown id gives null from get.
     */
    static Map<Integer, Integer> monsterPvpResIdCache = new HashMap<>();
    static {
        monsterPvpResIdCache.put(1, R.drawable.monster_pvp_1);
        monsterPvpResIdCache.put(2, R.drawable.monster_pvp_2);
        monsterPvpResIdCache.put(3, R.drawable.monster_pvp_3);
        monsterPvpResIdCache.put(4, R.drawable.monster_pvp_25);
        monsterPvpResIdCache.put(5, R.drawable.monster_pvp_37);
        monsterPvpResIdCache.put(6, R.drawable.monster_pvp_26);
        monsterPvpResIdCache.put(7, R.drawable.monster_pvp_27);
        monsterPvpResIdCache.put(8, R.drawable.monster_pvp_28);
        monsterPvpResIdCache.put(9, R.drawable.monster_pvp_13);
        monsterPvpResIdCache.put(10, R.drawable.monster_pvp_38);
        monsterPvpResIdCache.put(11, R.drawable.monster_pvp_49);
        monsterPvpResIdCache.put(12, R.drawable.monster_pvp_50);
        monsterPvpResIdCache.put(13, R.drawable.monster_pvp_4);
        monsterPvpResIdCache.put(14, R.drawable.monster_pvp_29);
        monsterPvpResIdCache.put(15, R.drawable.monster_pvp_39);
        monsterPvpResIdCache.put(16, R.drawable.monster_pvp_14);
        monsterPvpResIdCache.put(17, R.drawable.monster_pvp_15);
        monsterPvpResIdCache.put(18, R.drawable.monster_pvp_16);
        monsterPvpResIdCache.put(19, R.drawable.monster_pvp_17);
        monsterPvpResIdCache.put(20, R.drawable.monster_pvp_40);
        monsterPvpResIdCache.put(21, R.drawable.monster_pvp_51);
        monsterPvpResIdCache.put(22, R.drawable.monster_pvp_52);
        monsterPvpResIdCache.put(23, R.drawable.monster_pvp_53);
        monsterPvpResIdCache.put(24, R.drawable.monster_pvp_5);
        monsterPvpResIdCache.put(25, R.drawable.monster_pvp_41);
        monsterPvpResIdCache.put(26, R.drawable.monster_pvp_61);
        monsterPvpResIdCache.put(27, R.drawable.monster_pvp_62);
        monsterPvpResIdCache.put(28, R.drawable.monster_pvp_63);
        monsterPvpResIdCache.put(29, R.drawable.monster_pvp_42);
        monsterPvpResIdCache.put(30, R.drawable.monster_pvp_43);
        monsterPvpResIdCache.put(31, R.drawable.monster_pvp_44);
        monsterPvpResIdCache.put(32, R.drawable.monster_pvp_45);
        monsterPvpResIdCache.put(33, R.drawable.monster_pvp_46);
        monsterPvpResIdCache.put(34, R.drawable.monster_pvp_64);
        monsterPvpResIdCache.put(35, R.drawable.monster_pvp_65);
        monsterPvpResIdCache.put(36, R.drawable.monster_pvp_6);
        monsterPvpResIdCache.put(37, R.drawable.monster_pvp_7);
        monsterPvpResIdCache.put(38, R.drawable.monster_pvp_8);
        monsterPvpResIdCache.put(39, R.drawable.monster_pvp_30);
        monsterPvpResIdCache.put(40, R.drawable.monster_pvp_47);
        monsterPvpResIdCache.put(41, R.drawable.monster_pvp_31);
        monsterPvpResIdCache.put(42, R.drawable.monster_pvp_32);
        monsterPvpResIdCache.put(43, R.drawable.monster_pvp_33);
        monsterPvpResIdCache.put(44, R.drawable.monster_pvp_18);
        monsterPvpResIdCache.put(45, R.drawable.monster_pvp_48);
        monsterPvpResIdCache.put(46, R.drawable.monster_pvp_54);
        monsterPvpResIdCache.put(47, R.drawable.monster_pvp_55);
        monsterPvpResIdCache.put(48, R.drawable.monster_pvp_9);
        monsterPvpResIdCache.put(49, R.drawable.monster_pvp_34);
        monsterPvpResIdCache.put(50, R.drawable.monster_pvp_37);
        monsterPvpResIdCache.put(51, R.drawable.monster_pvp_19);
        monsterPvpResIdCache.put(52, R.drawable.monster_pvp_20);
        monsterPvpResIdCache.put(53, R.drawable.monster_pvp_21);
        monsterPvpResIdCache.put(54, R.drawable.monster_pvp_22);
        monsterPvpResIdCache.put(55, R.drawable.monster_pvp_38);
        monsterPvpResIdCache.put(56, R.drawable.monster_pvp_56);
        monsterPvpResIdCache.put(57, R.drawable.monster_pvp_57);
        monsterPvpResIdCache.put(58, R.drawable.monster_pvp_58);
        monsterPvpResIdCache.put(59, R.drawable.monster_pvp_10);
        monsterPvpResIdCache.put(60, R.drawable.monster_pvp_39);
        monsterPvpResIdCache.put(61, R.drawable.monster_pvp_66);
        monsterPvpResIdCache.put(62, R.drawable.monster_pvp_67);
        monsterPvpResIdCache.put(63, R.drawable.monster_pvp_68);
        monsterPvpResIdCache.put(64, R.drawable.monster_pvp_69);
        monsterPvpResIdCache.put(65, R.drawable.monster_pvp_70);
        monsterPvpResIdCache.put(66, R.drawable.monster_pvp_11);
        monsterPvpResIdCache.put(67, R.drawable.monster_pvp_12);
        monsterPvpResIdCache.put(68, R.drawable.monster_pvp_1);
        monsterPvpResIdCache.put(69, R.drawable.monster_pvp_40);
        monsterPvpResIdCache.put(70, R.drawable.monster_pvp_41);
        monsterPvpResIdCache.put(71, R.drawable.monster_pvp_42);
        monsterPvpResIdCache.put(72, R.drawable.monster_pvp_43);
        monsterPvpResIdCache.put(73, R.drawable.monster_pvp_44);
        monsterPvpResIdCache.put(74, R.drawable.monster_pvp_23);
        monsterPvpResIdCache.put(75, R.drawable.monster_pvp_45);
        monsterPvpResIdCache.put(76, R.drawable.monster_pvp_59);
        monsterPvpResIdCache.put(77, R.drawable.monster_pvp_60);
        monsterPvpResIdCache.put(78, R.drawable.monster_pvp_2);
        monsterPvpResIdCache.put(79, R.drawable.monster_pvp_46);
        monsterPvpResIdCache.put(80, R.drawable.monster_pvp_47);
        monsterPvpResIdCache.put(81, R.drawable.monster_pvp_24);
        monsterPvpResIdCache.put(82, R.drawable.monster_pvp_13);
        monsterPvpResIdCache.put(83, R.drawable.monster_pvp_14);
        monsterPvpResIdCache.put(84, R.drawable.monster_pvp_15);
        monsterPvpResIdCache.put(85, R.drawable.monster_pvp_48);
        monsterPvpResIdCache.put(86, R.drawable.monster_pvp_49);
        monsterPvpResIdCache.put(87, R.drawable.monster_pvp_50);
        monsterPvpResIdCache.put(88, R.drawable.monster_pvp_51);
        monsterPvpResIdCache.put(89, R.drawable.monster_pvp_3);
        monsterPvpResIdCache.put(90, R.drawable.monster_pvp_37);
        monsterPvpResIdCache.put(91, R.drawable.monster_pvp_71);
        monsterPvpResIdCache.put(92, R.drawable.monster_pvp_72);
        monsterPvpResIdCache.put(93, R.drawable.monster_pvp_61);
        monsterPvpResIdCache.put(94, R.drawable.monster_pvp_62);
        monsterPvpResIdCache.put(95, R.drawable.monster_pvp_63);
        monsterPvpResIdCache.put(96, R.drawable.monster_pvp_4);
        monsterPvpResIdCache.put(97, R.drawable.monster_pvp_5);
        monsterPvpResIdCache.put(98, R.drawable.monster_pvp_6);
        monsterPvpResIdCache.put(99, R.drawable.monster_pvp_35);
        monsterPvpResIdCache.put(100, R.drawable.monster_pvp_38);
        monsterPvpResIdCache.put(101, R.drawable.monster_pvp_36);
        monsterPvpResIdCache.put(102, R.drawable.monster_pvp_25);
        monsterPvpResIdCache.put(103, R.drawable.monster_pvp_26);
        monsterPvpResIdCache.put(104, R.drawable.monster_pvp_16);
        monsterPvpResIdCache.put(105, R.drawable.monster_pvp_39);
        monsterPvpResIdCache.put(106, R.drawable.monster_pvp_52);
        monsterPvpResIdCache.put(107, R.drawable.monster_pvp_53);
        monsterPvpResIdCache.put(108, R.drawable.monster_pvp_7);
        monsterPvpResIdCache.put(109, R.drawable.monster_pvp_27);
        monsterPvpResIdCache.put(110, R.drawable.monster_pvp_40);
        monsterPvpResIdCache.put(111, R.drawable.monster_pvp_17);
        monsterPvpResIdCache.put(112, R.drawable.monster_pvp_18);
        monsterPvpResIdCache.put(113, R.drawable.monster_pvp_19);
        monsterPvpResIdCache.put(114, R.drawable.monster_pvp_20);
        monsterPvpResIdCache.put(115, R.drawable.monster_pvp_41);
        monsterPvpResIdCache.put(116, R.drawable.monster_pvp_54);
        monsterPvpResIdCache.put(117, R.drawable.monster_pvp_55);
        monsterPvpResIdCache.put(118, R.drawable.monster_pvp_56);
        monsterPvpResIdCache.put(119, R.drawable.monster_pvp_8);
        monsterPvpResIdCache.put(120, R.drawable.monster_pvp_42);
        monsterPvpResIdCache.put(121, R.drawable.monster_pvp_64);
        monsterPvpResIdCache.put(122, R.drawable.monster_pvp_65);
        monsterPvpResIdCache.put(123, R.drawable.monster_pvp_66);
        monsterPvpResIdCache.put(124, R.drawable.monster_pvp_67);
        monsterPvpResIdCache.put(125, R.drawable.monster_pvp_68);
        monsterPvpResIdCache.put(126, R.drawable.monster_pvp_9);
        monsterPvpResIdCache.put(127, R.drawable.monster_pvp_10);
        monsterPvpResIdCache.put(128, R.drawable.monster_pvp_11);
        monsterPvpResIdCache.put(129, R.drawable.monster_pvp_28);
        monsterPvpResIdCache.put(130, R.drawable.monster_pvp_43);
        monsterPvpResIdCache.put(131, R.drawable.monster_pvp_29);
        monsterPvpResIdCache.put(132, R.drawable.monster_pvp_30);
        monsterPvpResIdCache.put(133, R.drawable.monster_pvp_31);
        monsterPvpResIdCache.put(134, R.drawable.monster_pvp_21);
        monsterPvpResIdCache.put(135, R.drawable.monster_pvp_44);
        monsterPvpResIdCache.put(136, R.drawable.monster_pvp_57);
        monsterPvpResIdCache.put(137, R.drawable.monster_pvp_58);
        monsterPvpResIdCache.put(138, R.drawable.monster_pvp_12);
        monsterPvpResIdCache.put(139, R.drawable.monster_pvp_32);
        monsterPvpResIdCache.put(140, R.drawable.monster_pvp_45);
        monsterPvpResIdCache.put(141, R.drawable.monster_pvp_22);
        monsterPvpResIdCache.put(142, R.drawable.monster_pvp_23);
        monsterPvpResIdCache.put(143, R.drawable.monster_pvp_24);
        monsterPvpResIdCache.put(144, R.drawable.monster_pvp_13);
        monsterPvpResIdCache.put(145, R.drawable.monster_pvp_46);
        monsterPvpResIdCache.put(146, R.drawable.monster_pvp_59);
        monsterPvpResIdCache.put(147, R.drawable.monster_pvp_60);
        monsterPvpResIdCache.put(148, R.drawable.monster_pvp_49);
        monsterPvpResIdCache.put(149, R.drawable.monster_pvp_1);
        monsterPvpResIdCache.put(150, R.drawable.monster_pvp_47);
        monsterPvpResIdCache.put(151, R.drawable.monster_pvp_69);
        monsterPvpResIdCache.put(152, R.drawable.monster_pvp_70);
        monsterPvpResIdCache.put(153, R.drawable.monster_pvp_71);
        monsterPvpResIdCache.put(154, R.drawable.monster_pvp_72);
        monsterPvpResIdCache.put(155, R.drawable.monster_pvp_61);
        monsterPvpResIdCache.put(156, R.drawable.monster_pvp_2);
        monsterPvpResIdCache.put(157, R.drawable.monster_pvp_3);
        monsterPvpResIdCache.put(158, R.drawable.monster_pvp_4);
        monsterPvpResIdCache.put(159, R.drawable.monster_pvp_33);
        monsterPvpResIdCache.put(160, R.drawable.monster_pvp_48);
        monsterPvpResIdCache.put(161, R.drawable.monster_pvp_34);
        monsterPvpResIdCache.put(162, R.drawable.monster_pvp_35);
        monsterPvpResIdCache.put(163, R.drawable.monster_pvp_36);
        monsterPvpResIdCache.put(164, R.drawable.monster_pvp_14);
        monsterPvpResIdCache.put(165, R.drawable.monster_pvp_37);
        monsterPvpResIdCache.put(166, R.drawable.monster_pvp_5);
        monsterPvpResIdCache.put(167, R.drawable.monster_pvp_38);
        monsterPvpResIdCache.put(168, R.drawable.monster_pvp_6);
        monsterPvpResIdCache.put(169, R.drawable.monster_pvp_25);
        monsterPvpResIdCache.put(170, R.drawable.monster_pvp_15);
        monsterPvpResIdCache.put(171, R.drawable.monster_pvp_16);
        monsterPvpResIdCache.put(172, R.drawable.monster_pvp_17);
        monsterPvpResIdCache.put(173, R.drawable.monster_pvp_18);
        monsterPvpResIdCache.put(174, R.drawable.monster_pvp_39);
        monsterPvpResIdCache.put(175, R.drawable.monster_pvp_40);
        monsterPvpResIdCache.put(176, R.drawable.monster_pvp_36);
        monsterPvpResIdCache.put(177, R.drawable.monster_pvp_48);
        monsterPvpResIdCache.put(178, R.drawable.monster_pvp_24);
        monsterPvpResIdCache.put(179, R.drawable.monster_pvp_72);
        monsterPvpResIdCache.put(180, R.drawable.monster_pvp_37);
        monsterPvpResIdCache.put(181, R.drawable.monster_pvp_38);
        monsterPvpResIdCache.put(182, R.drawable.monster_pvp_44);
        monsterPvpResIdCache.put(183, R.drawable.monster_pvp_45);
        monsterPvpResIdCache.put(184, R.drawable.monster_pvp_47);
        monsterPvpResIdCache.put(185, R.drawable.monster_pvp_37);
        monsterPvpResIdCache.put(186, R.drawable.monster_pvp_38);
        monsterPvpResIdCache.put(187, R.drawable.monster_pvp_20);
        monsterPvpResIdCache.put(188, R.drawable.monster_pvp_46);
        monsterPvpResIdCache.put(189, R.drawable.monster_pvp_73);

        monsterPvpResIdCache.put(190, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(191, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(192, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(193, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(194, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(195, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(196, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(197, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(198, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(199, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(200, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(201, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(202, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(203, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(204, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(205, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(206, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(207, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(208, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(209, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(210, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(211, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(212, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(213, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(214, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(215, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(216, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(217, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(218, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(219, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(220, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(221, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(222, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(223, R.drawable.monster_pvp_73);

monsterPvpResIdCache.put(301, R.drawable.monster_pvp_73);
    }

    /**
     * State for the player's side: the boat sprite, the HP bar and its label, and leftHp, which
     * each hit in leftBeated counts down from leftTotalHp.
     */
    Sprite left;
    Sprite leftSpray1;
    Sprite leftSpray2;
    Sprite leftSpray3;
    ProgressTimer leftHpProgressBar;
    int leftTotalHp;
    int leftHp;
    Label leftHpValue;

    /**
     * The same state for the opponent, counted down in rightBeated from atkResult.otherHp.
     */
    Sprite right;
    Sprite rightSpray1;
    Sprite rightSpray2;
    Sprite rightSpray3;
    ProgressTimer rightHpProgressBar;
    int rightTotalHp;
    int rightHp;
    Label rightHpValue;

    Label missNum;
    /**
     * Sheets for the fire and hit animations, loaded once in the constructor and cut into frames
     * by fireFrameAt and beatedFrameAt.
     */
    Texture2D fireTex;
    Texture2D beatedTex;
    /**
     * Written after each shake. It is set to false after the player's boat is hit, because
     * leftFire comes next and its shot lands on the right side.
     */
    boolean toLeft;//next time which one to be attacked
    /**
     * Next entry of atkResult.atkSeqs to play. It is shared by leftBeated and rightBeated, which
     * both read and increment it. Even indices therefore hit the right side and odd ones the left.
     */
    int index;
    boolean beated;

    /**
     * Kept as a field so processMission can point the guide layer at it.
     */
    Button skipBtn;

    AttackResult atkResult;


    /**
     * Source of the random shake distance in the two beated methods.
     */
    Random random = new Random();
    /**
     * Set in the constructor and read only by skip, to choose between the win and lost views for
     * legend and duel battles.
     */
    boolean win = false;
    /**
     * True when atkType is zero or negative. The opponent is then drawn from the monster table, is
     * not flipped, and is removed from the map after a win.
     */
    boolean atkMonster = false;
    /**
     * atkLegend and atkDuel choose the legend or duel views when the battle plays to its end; duel
     * is tested first.
     */
    boolean atkLegend = false;
    boolean atkDuel = false;

    /**
     * Applied only to the background sprite, relative to an 800 by 480 layout; a 1280 by 720
     * window gives 1.6 by 1.5. Both stay 1 when AppBase reports no high density.
     */
    float xScale = 1;//for high screen resolutions
    float yScale = 1;
    /**
     * Set by the first skip call, after which later calls do nothing. Once it is true, the
     * end-of-sequence checks in both beated methods leave out their overlay.
     */
    boolean clickedSkip = false;

    /**
     * Builds the whole battle scene from atkResult and starts the exchange. atkResult.atkSeqs must
     * hold at least one entry, because the first scheduled chain, through leftFire, ends in
     * rightBeated reading index 0.
     */
    public PvpBackgroundLayer(AttackResult atkResult) {
        WYSize ws = Director.getInstance().getWindowSize();
        if (AppBase.isHightDensity()) {
            xScale = ws.width / 800f;
            yScale = ws.height / 480f;
        }

        this.atkResult = atkResult;

        // A win is either explicit or follows from the alternation. The right side takes the hits
        // at even indices, so with an odd count such as 3 (right, left, right) the last hit lands
        // on the opponent and rightBeated shows the win view.
        win = atkResult.winResult != null || atkResult.atkSeqs.size() % 2 == 1;
        atkMonster = atkResult.atkType <= 0;
        atkLegend = atkResult.legendResult != null;
        atkDuel = atkResult.duelResult != null;

        numbers = Texture2D.makePNG(R.drawable.numbers);
        // High-density screens use the dp-scaled 41 by 53 glyph grid and others the fixed 22 by 28
        // one; the map must match the cell size of the numbers strip.
        map = AppBase.isHightDensity() ? getCharMap() : getSmallCharMap();

        //bkg
        Texture2D bkgTex = (Texture2D) Texture2D.makeJPG(getBkgResId()).autoRelease();
        // Background chosen at random from five images and stretched by xScale and yScale around
        // the window centre. addBackground is left empty because the layer adds its own background
        // here.
        Sprite pvpBkg = (Sprite) Sprite.make(bkgTex).autoRelease();
        pvpBkg.setScale(xScale, yScale);
        pvpBkg.setPosition(ws.width / 2, ws.height / 2);
        addChild(pvpBkg, MAP_Z_ORDER);


        //left boat
        left = Sprite.make(boatPvpResIdCache.get(AppBase.player.usingBoat.boatId));
        // Bottom-left anchor, so the position below is the boat's bottom-left corner, dp(100) from
        // the left edge and dp(93) up.
        left.setAnchor(0, 0);
        left.setPosition(WiEngineUtil.dp(100), WiEngineUtil.dp(93));
        addChild(left, BOAT_Z_ORDER);

        // The HP panel nests a progress timer and an HP label inside the bar sprite, and nests the
        // bar and the player's name inside the text-bar sprite, so moving leftAllHp moves all of
        // them together.
        Sprite leftAllHp = Sprite.make(R.drawable.pvp_hp_txt_bar);
        Sprite leftHpBar = Sprite.make(R.drawable.pvp_hp_bkg_bar);
        leftHpProgressBar = ProgressTimer.make(R.drawable.pvp_hp_progress);
        leftHpProgressBar.setStyle(3);
        leftHpProgressBar.setAnchor(0, 0);
        leftHpProgressBar.setPosition(0, 0);
        // Starts full, matching leftHp equal to leftTotalHp.
        leftHpProgressBar.setPercentage(100);
        leftHpBar.addChild(leftHpProgressBar);
        // The player's HP comes from the global player record, not from atkResult; the opponent's
        // comes from atkResult.otherHp.
        leftTotalHp = AppBase.player.hpValue;
        leftHp = leftTotalHp;
        leftHpValue = Label.make(leftHp + " /" + leftTotalHp, 9, 0, "font/858-CAI978.ttf");
        leftHpValue.setPosition(leftHpBar.getWidth() / 2, leftHpBar.getHeight() / 2);
        leftHpBar.addChild(leftHpValue);
        leftHpBar.setPosition(WiEngineUtil.dp(62), WiEngineUtil.dp(10));
        Label leftName = Label.make(AppBase.player.name, 9, 0, "font/858-CAI978.ttf");
        leftName.setPosition(WiEngineUtil.dp(62), WiEngineUtil.dp(26));
        leftAllHp.addChild(leftHpBar);
        leftAllHp.addChild(leftName);
        // Placed at the boat's horizontal middle, 18 units below its bottom edge, which the 0,0
        // anchor makes equal to getPositionY.
        leftAllHp.setPosition(left.getPositionX() + left.getWidth() / 2, left.getPositionY() - 18);
        addChild(leftAllHp, BOAT_Z_ORDER);

        //right boat
        rightTotalHp = rightHp = atkResult.otherHp;
        // Monsters and boats come from different drawable tables. Only an opposing boat is
        // flipped, so that it faces the player's boat.
        if (atkMonster) {
            right = Sprite.make(monsterPvpResIdCache.get(atkResult.otherId));
        } else {
            right = Sprite.make(boatPvpResIdCache.get(atkResult.otherId));
            right.setFlipX(true);
        }

        right.setAnchor(0, 0);
        // Mirror of the left boat. The anchor is the sprite's bottom-left corner, so subtracting
        // the width puts its right edge dp(100) from the window's right edge.
        right.setPosition(ws.width - WiEngineUtil.dp(100) - right.getWidth(), WiEngineUtil.dp(93));
        addChild(right, BOAT_Z_ORDER);

        Sprite rightAllHp = Sprite.make(R.drawable.pvp_hp_txt_bar);
        Sprite rightHpBar = Sprite.make(R.drawable.pvp_hp_bkg_bar);
        rightHpProgressBar = ProgressTimer.make(R.drawable.pvp_hp_progress);
        rightHpProgressBar.setStyle(3);
        rightHpProgressBar.setAnchor(0, 0);
        rightHpProgressBar.setPosition(0, 0);
        rightHpProgressBar.setPercentage(100);
        rightHpBar.addChild(rightHpProgressBar);
        rightHpValue = Label.make(rightHp + "/" + rightTotalHp, 9, 0, "font/858-CAI978.ttf");
        rightHpValue.setPosition(leftHpBar.getWidth() / 2, leftHpBar.getHeight() / 2);
        rightHpBar.addChild(rightHpValue);
        rightHpBar.setPosition(WiEngineUtil.dp(62), WiEngineUtil.dp(10));
        Label rightName = Label.make(atkResult.otherName, 9, 0, "font/858-CAI978.ttf");
        rightName.setPosition(WiEngineUtil.dp(62), WiEngineUtil.dp(26));
        rightAllHp.addChild(rightHpBar);
        rightAllHp.addChild(rightName);
        rightAllHp.setPosition(right.getPositionX() + right.getWidth() / 2, right.getPositionY() - 18);
        addChild(rightAllHp, BOAT_Z_ORDER);

        // The skip atlas is cut into cells of dp(162) by dp(74). Column 0 of row 0 is the normal
        // image and column 1 is the pressed image.
        Texture2D skipTex = Texture2D.makePNG(R.drawable.pvp_skip_atlas);
        Sprite skipBtnNormal = Sprite.make(skipTex, skipBtnFrameAt(0, 0));
        Sprite skipBtnSelected = Sprite.make(skipTex, skipBtnFrameAt(1, 0));
        // A click calls this layer's skip method by name, so renaming skip means changing this
        // string and the one in processMission.
        skipBtn = Button.make(skipBtnNormal, skipBtnSelected, null, null, this, "skip");
        skipBtn.setPosition(ws.width / 2, WiEngineUtil.dp(65));
        addChild(skipBtn, SKIP_Z_ORDER);

        //start
        fireTex = Texture2D.makePNG(R.drawable.fire_atlas);
        beatedTex = Texture2D.makePNG(R.drawable.beated_atlas);
        // The battle starts half a second after construction, with the player firing.
        // TargetSelector finds leftFire by the string "leftFire(float)", so the method name and
        // its float parameter must stay in step with the string; the same holds for every
        // scheduleOnce call below.
        scheduleOnce(new TargetSelector(this, "leftFire(float)", new Object[]{0f}), 0.5f);
    }

    /**
     * Nothing to refresh: all battle state is taken from atkResult in the constructor.
     */
    @Override
    public void refreshData() {
    }

    /**
     * Builds the high-density glyph map for the numbers strip: eleven cells in one row, each
     * dp(41) wide and dp(53) tall, holding digits 0 to 9 and then '-'. So '5' starts at dp(205)
     * and '-' at dp(410). It also stores the map in the field before returning it.
     */
    protected CharMap getCharMap() {
        map = CharMap.make();
        map.mapChar(WYRect.make(0, 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '0');
        map.mapChar(WYRect.make(WiEngineUtil.dp(41), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '1');
        map.mapChar(WYRect.make(WiEngineUtil.dp(82), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '2');
        map.mapChar(WYRect.make(WiEngineUtil.dp(123), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '3');
        map.mapChar(WYRect.make(WiEngineUtil.dp(164), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '4');
        map.mapChar(WYRect.make(WiEngineUtil.dp(205), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '5');
        map.mapChar(WYRect.make(WiEngineUtil.dp(246), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '6');
        map.mapChar(WYRect.make(WiEngineUtil.dp(287), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '7');
        map.mapChar(WYRect.make(WiEngineUtil.dp(328), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '8');
        map.mapChar(WYRect.make(WiEngineUtil.dp(369), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '9');
        map.mapChar(WYRect.make(WiEngineUtil.dp(410), 0, WiEngineUtil.dp(41), WiEngineUtil.dp(53)), '-');
        return map;
    }

    /**
     * Same layout in fixed pixel units, with each cell 22 by 28, so '3' starts at x 66 and '-' at
     * 220. Used when AppBase reports no high density.
     */
    protected CharMap getSmallCharMap() {
        map = CharMap.make();
        map.mapChar(WYRect.make(0, 0, 22, 28), '0');
        map.mapChar(WYRect.make(22, 0, 22, 28), '1');
        map.mapChar(WYRect.make(44, 0, 22, 28), '2');
        map.mapChar(WYRect.make(66, 0, 22, 28), '3');
        map.mapChar(WYRect.make(88, 0, 22, 28), '4');
        map.mapChar(WYRect.make(110, 0, 22, 28), '5');
        map.mapChar(WYRect.make(132, 0, 22, 28), '6');
        map.mapChar(WYRect.make(154, 0, 22, 28), '7');
        map.mapChar(WYRect.make(176, 0, 22, 28), '8');
        map.mapChar(WYRect.make(198, 0, 22, 28), '9');
        map.mapChar(WYRect.make(220, 0, 22, 28), '-');
        return map;
    }

    /**
     * Returns one of five backgrounds chosen at random, using a new Random seeded with the current
     * time on each call.
     */
    public int getBkgResId() {
        int bkgResId = R.drawable.pvp_bkg_1;
        Random random = new Random(System.currentTimeMillis());
        // abs and modulo give 0 to 4 for almost every draw. If nextInt returns Integer.MIN_VALUE,
        // abs stays negative, no case matches, and the pvp_bkg_1 default stands.
        int i = Math.abs(random.nextInt()) % 5;
        switch (i) {
            case 0:
                bkgResId = R.drawable.pvp_bkg_1;
                break;
            case 1:
                bkgResId = R.drawable.pvp_bkg_2;
                break;
            case 2:
                bkgResId = R.drawable.pvp_bkg_3;
                break;
            case 3:
                bkgResId = R.drawable.pvp_bkg_4;
                break;
            case 4:
                bkgResId = R.drawable.pvp_bkg_5;
                break;
        }
        return bkgResId;
    }

    /**
     * Ends the battle at once and shows the result overlay. The result fields are tested in a
     * fixed order (winResult, lostResult, legendResult, duelResult), and the first non-null one
     * decides the view. If all four are null, nothing is shown, but clickedSkip is still set and
     * the actions are still stopped.
     */
    public void skip() {
        if (!clickedSkip) {
            clickedSkip = true;
            // Stops the running actions on this layer and, because the argument is true, on its
            // children, halting the animation in progress.
            stopAllActions(true);

            if (atkResult.winResult != null) {
                // The sound plays on the calling thread, while the overlay is built inside
                // runOnUiThread, since Android views must be created on the UI thread.
                UponAudio.playEffect(Director.getInstance().getContext(), R.raw.win_battle);
                ((Activity) Director.getInstance().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showOverlay(new AttackWinView(Director.getInstance().getContext(), atkResult.winResult, new BaseView.CallBack() {
                            @Override
                            public void call() {
                                // After the overlay closes, the battle scene is popped and the
                                // calls that follow work on the scene now on top of the stack.
                                AppBase.popScene();
                                //for the new hand mission
                                if (AppBase.isNewHandMission() && AppBase.currMainMissionId == 10) {
                                    MissionCacheManager.updateMissionCompleteByMissionId(AppBase.currMainMissionId);
                                }
                                AppBase.peekScene().checkMissionProgressStatus();

                                // A beaten monster is removed from the map by the id in winResult;
                                // for boat battles the map items are reloaded instead.
                                if (atkMonster) {
                                    //remove monster after win the pvp battle
                                    AppBase.peekScene().getBackgroundLayer().removeItem(atkResult.winResult.otherId);
                                } else {
                                    AppBase.peekScene().getBackgroundLayer().refreshItems();
                                }
                            }
                        }));
                    }
                });
            } else if (atkResult.lostResult != null) {
                UponAudio.playEffect(Director.getInstance().getContext(), R.raw.lost_battle);
                ((Activity) Director.getInstance().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showOverlay(new AttackLostView(Director.getInstance().getContext(), atkResult.lostResult, new BaseView.CallBack() {
                            @Override
                            public void call() {
                                // Lost after skip: the map is refreshed only for boat battles, and
                                // no mission progress check runs, unlike the lost path at the end
                                // of leftBeated.
                                AppBase.popScene();
                                if (!atkMonster) {
                                    AppBase.peekScene().getBackgroundLayer().refreshItems();
                                }
                            }
                        }));
                    }
                });
            } else if (atkResult.legendResult != null) {
                ((Activity) Director.getInstance().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Legend battles carry one result object for both outcomes, so the win
                        // flag from the constructor picks the view. These views come from
                        // getInstance and receive their callback through setCallBack.
                        if (win) {
                            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.win_battle);
                            ViewUtils.showOverlay(AttackLegendWinView.getInstance(Director.getInstance().getContext(), atkResult.legendResult).setCallBack(new BaseView.CallBack() {
                                @Override
                                public void call() {
                                    AppBase.popScene();
                                }
                            }));
                        } else {
                            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.lost_battle);
                            ViewUtils.showOverlay(AttackLegendLostView.getInstance(Director.getInstance().getContext(), atkResult.legendResult).setCallBack(new BaseView.CallBack() {
                                @Override
                                public void call() {
                                    AppBase.popScene();
                                }
                            }));
                        }

                    }
                });
            } else if (atkResult.duelResult != null) {
                ((Activity) Director.getInstance().getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Duel battles choose their view the same way, from the win flag.
                        if (win) {
                            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.win_battle);
                            ViewUtils.showOverlay(AttackDuelWinView.getInstance(Director.getInstance().getContext(), atkResult.duelResult).setCallBack(new BaseView.CallBack() {
                                @Override
                                public void call() {
                                    AppBase.popScene();
                                }
                            }));
                        } else {
                            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.lost_battle);
                            ViewUtils.showOverlay(AttackDuelLostView.getInstance(Director.getInstance().getContext(), atkResult.duelResult).setCallBack(new BaseView.CallBack() {
                                @Override
                                public void call() {
                                    AppBase.popScene();
                                }
                            }));
                        }

                    }
                });
            }
        }
    }

    /**
     * Player's turn: plays the nine-frame fire animation on the left boat (9 × 0.15 = 1.35
     * seconds), then removes it and schedules rightBeated 0.4 seconds later. No attack entry is
     * used up here; rightBeated takes it.
     */
    public void leftFire(float dt) {
        beated = false;

        // Frame (0,0) is the first cell of the fire sheet, shown until the Animate takes over. The
        // sprite is a child of left, so its dp offset is measured from the boat.
        final Sprite leftFire = (Sprite) Sprite.make(fireTex, fireFrameAt(0, 0)).autoRelease();
        leftFire.setAnchor(0, 0);
        leftFire.setPosition(WiEngineUtil.dp(60), -WiEngineUtil.dp(38));
        left.addChild(leftFire, BOAT_Z_ORDER);

        Animation anim = getFireAnimate();
        anim.setCallback(new Animation.IAnimationCallback() {
            @Override
            public void onAnimationEnded(int i) {
                // Removed before the next step is scheduled, so each turn adds one fresh fire
                // sprite to the boat.
                left.removeChild(leftFire, true);

                scheduleOnce(new TargetSelector(PvpBackgroundLayer.this, "rightBeated(float)", new Object[]{0f}), 0.4f);
            }

            @Override
            public void onAnimationFrameChanged(int i, int i2) {

            }
        });
        leftFire.runAction((Animate) Animate.make(anim).autoRelease());
        UponAudio.playEffect(Director.getInstance().getContext(), R.raw.fire);
    }

    /**
     * The player's boat takes the next attack entry. This updates the HP text and bar, plays the
     * six-frame hit animation, then shakes the boat and either ends the battle as a loss or
     * schedules leftFire. It is reached only from rightFire, so it always handles an odd index.
     */
    public void leftBeated(float dt) {
        final Sprite leftBeated = (Sprite) Sprite.make(beatedTex, beatedFrameAt(0, 0)).autoRelease();
        leftBeated.setAnchor(0, 0);
        leftBeated.setPosition(WiEngineUtil.dp(13), -WiEngineUtil.dp(24));
        left.addChild(leftBeated, BOAT_Z_ORDER);

        // Reads and advances the shared index before any animation, so the end test in the shake
        // callback compares against the number of entries already used.
        AttackSeq seq = atkResult.atkSeqs.get(index++);
        leftHp -= seq.harm;
        leftHpValue.setText(leftHp + "/" + leftTotalHp);
        // Float division keeps the fraction: with leftHp 750 and leftTotalHp 1000 the bar gets 75,
        // where integer division would give 0.
        leftHpProgressBar.setPercentage((float) leftHp * 1.0f / (float) leftTotalHp * 100);

        Animation anim = getBeatedAnimate();
        anim.setCallback(new Animation.IAnimationCallback() {
            @Override
            public void onAnimationEnded(int i) {
                // The hit sprite is removed before the shake starts, so only the boat moves.
                left.removeChild(leftBeated, true);

                //left shake
                IntervalAction moveBy = (IntervalAction) MoveBy.make(1.0f, -Math.abs(random.nextFloat() * 15), 0).autoRelease();
                // The shake moves the boat left by 0 to 15 units over one second and back over
                // another; nextFloat 0.4 gives 6 units each way. The boat ends where it started.
                IntervalAction moveByReserve = (IntervalAction) moveBy.reverse().autoRelease();
                Sequence shake = (Sequence) Sequence.make(moveBy, moveByReserve).autoRelease();
                shake.setCallback(new Action.Callback() {
                    @Override
                    public void onStart(int actionTag) {
                    }

                    @Override
                    public void onUpdate(int actionTag, float f) {
                    }

                    @Override
                    public void onStop(int actionTag) {
                        // Ends the battle only once every entry has been played and skip has not
                        // already shown a result. The player's boat took the last hit, so this is
                        // the losing path.
                        if (index == atkResult.atkSeqs.size() && !clickedSkip) {
                            ((Activity) Director.getInstance().getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Duel is tested before legend, and plain battles use
                                    // lostResult.
                                    if (atkDuel) {
                                        ViewUtils.showOverlay(AttackDuelLostView.getInstance(Director.getInstance().getContext(), atkResult.duelResult).setCallBack(new BaseView.CallBack() {
                                            @Override
                                            public void call() {
                                                AppBase.popScene();
                                            }
                                        }));
                                    } else if (atkLegend) {
                                        // Unlike the duel view, legend and plain losses recheck
                                        // mission progress on the scene they return to.
                                        ViewUtils.showOverlay(AttackLegendLostView.getInstance(Director.getInstance().getContext(), atkResult.legendResult).setCallBack(new BaseView.CallBack() {
                                            @Override
                                            public void call() {
                                                AppBase.popScene();
                                                AppBase.peekScene().checkMissionProgressStatus();
                                            }
                                        }));
                                    } else {
                                        ViewUtils.showOverlay(new AttackLostView(Director.getInstance().getContext(), atkResult.lostResult, new BaseView.CallBack() {
                                            @Override
                                            public void call() {
                                                AppBase.popScene();
                                                AppBase.peekScene().checkMissionProgressStatus();

                                                if (!atkMonster) {
                                                    AppBase.peekScene().getBackgroundLayer().refreshItems();
                                                }
                                            }
                                        }));
                                    }
                                }
                            });

                            // The lose sound plays right after the overlay is posted, on this
                            // thread rather than the UI thread.
                            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.lost_battle);
                        } else {
                            // Not over yet, so the player fires again after 0.4 seconds. One full
                            // round from a fire to the next fire takes about 1.35 + 0.4 + 0.6 +
                            // 2.0 + 0.4 seconds, roughly 4.75.
                            scheduleOnce(new TargetSelector(PvpBackgroundLayer.this, "leftFire(float)", new Object[]{0f}), 0.4f);
                            toLeft = false;
                        }
                    }
                });
                // The onStop callback of this shake drives the next step, so the exchange
                // continues only when this action completes.
                left.runAction(shake);
            }

            @Override
            public void onAnimationFrameChanged(int arg0, int arg1) {

            }
        });

        // Zero harm plays the miss sound; any other value plays the hit sound.
        if (seq.harm == 0) {
            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.miss);
        } else {
            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.beated);
        }
        leftBeated.runAction((Animate) Animate.make(anim).autoRelease());

        // Floating label: a positive harm shows as '-' followed by the number drawn from the
        // numbers strip, so harm 35 gives "-35"; otherwise the miss sprite is shown. The glyph map
        // covers only digits and '-'.
        Node label;
        if (seq.harm > 0) {
            label = (Node) AtlasLabel.make("-" + seq.harm, numbers, map).autoRelease();
        } else {
            label = (Node) Sprite.make(R.drawable.miss).autoRelease();
        }
        // Starts at the boat's centre at scale 0. Over one second it rises 100 units while growing
        // to full size, with the Spawn running both at once.
        label.setPosition(left.getPositionX() + left.getWidth() / 2, left.getPositionY() + left.getHeight() / 2);
        label.setScale(0f);
        addChild(label, NUMBER_Z_ORDER, MISS_NUM_TAG);
        MoveBy up = (MoveBy) MoveBy.make(1.0f, 0, 100f).autoRelease();
        ScaleTo scale = (ScaleTo) ScaleTo.make(1.0f, 0f, 1f).autoRelease();
        Spawn spawn = (Spawn) Spawn.make(up, scale).autoRelease();
        spawn.setCallback(new Action.Callback() {
            @Override
            public void onStop(int i) {
                // Removes the label by its shared tag once the rise ends.
                removeChild(MISS_NUM_TAG, true);
            }

            @Override
            public void onStart(int i) {
            }

            @Override
            public void onUpdate(int i, float v) {
            }
        });
        label.runAction(spawn);
    }

    /**
     * Opponent's turn, the mirror of leftFire. The fire sprite is flipped and offset to the left
     * of the right boat, and when its animation ends leftBeated is scheduled 0.4 seconds later.
     */
    public void rightFire(float dt) {
        beated = false;
        final Sprite rightFire = (Sprite) Sprite.make(fireTex, fireFrameAt(0, 0)).autoRelease();
        rightFire.setFlipX(true);
        rightFire.setAnchor(0, 0);
        rightFire.setPosition(-WiEngineUtil.dp(60), -WiEngineUtil.dp(38));
        right.addChild(rightFire, RIGHT_EFFECT_Z_ORDER);

        Animation anim = getFireAnimate();
        anim.setCallback(new Animation.IAnimationCallback() {
            @Override
            public void onAnimationEnded(int i) {
                right.removeChild(rightFire, true);

                scheduleOnce(new TargetSelector(PvpBackgroundLayer.this, "leftBeated(float)", new Object[]{0f}), 0.4f);
            }

            @Override
            public void onAnimationFrameChanged(int i, int i2) {

            }
        });
        rightFire.runAction((Animate) Animate.make(anim).autoRelease());
        UponAudio.playEffect(Director.getInstance().getContext(), R.raw.fire);
    }

    /**
     * The opponent takes the next attack entry, always at an even index, starting with entry 0. It
     * mirrors leftBeated, but at the end it shows the win views and otherwise schedules rightFire.
     */
    public void rightBeated(float dt) {
        final Sprite rightBeated = (Sprite) Sprite.make(beatedTex, beatedFrameAt(0, 0)).autoRelease();
        rightBeated.setFlipX(true);
        rightBeated.setAnchor(0, 0);
        rightBeated.setPosition(WiEngineUtil.dp(60), -WiEngineUtil.dp(24));
        right.addChild(rightBeated, RIGHT_EFFECT_Z_ORDER);

        // Index 0 is read here on the first turn, which is why atkSeqs must not be empty.
        AttackSeq seq = atkResult.atkSeqs.get(index++);
        rightHp -= seq.harm;
        rightHpValue.setText(rightHp + "/" + rightTotalHp);
        // Same float percentage as the left bar; with rightHp at 0 the bar shows 0 percent.
        rightHpProgressBar.setPercentage((float) rightHp * 1.0f / (float) rightTotalHp * 100);

        Animation anim = getBeatedAnimate();
        anim.setCallback(new Animation.IAnimationCallback() {
            @Override
            public void onAnimationEnded(int i) {
                right.removeChild(rightBeated, true);

                // Shakes to the right, away from the player, by 0 to 15 units and back.
                IntervalAction moveBy = (IntervalAction) MoveBy.make(1.0f, +Math.abs(random.nextFloat() * 15), 0).autoRelease();
                IntervalAction moveByReserve = (IntervalAction) moveBy.reverse().autoRelease();
                Sequence shake = (Sequence) Sequence.make(moveBy, moveByReserve).autoRelease();
                shake.setCallback(new Action.Callback() {
                    @Override
                    public void onStart(int actionTag) {
                    }

                    @Override
                    public void onUpdate(int actionTag, float f) {
                    }

                    @Override
                    public void onStop(int actionTag) {
                        // Reached when the opponent took the last entry, so this is the winning
                        // path. As on the left side, it is blocked once skip has run.
                        if (index == atkResult.atkSeqs.size() && !clickedSkip) {
                            ((Activity) Director.getInstance().getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Duel first, then legend, then the plain AttackWinView built
                                    // from winResult.
                                    if (atkDuel) {
                                        ViewUtils.showOverlay(AttackDuelWinView.getInstance(Director.getInstance().getContext(), atkResult.duelResult).setCallBack(new BaseView.CallBack() {
                                            @Override
                                            public void call() {
                                                AppBase.popScene();
                                            }
                                        }));
                                    } else if (atkLegend) {
                                        ViewUtils.showOverlay(AttackLegendWinView.getInstance(Director.getInstance().getContext(), atkResult.legendResult).setCallBack(new BaseView.CallBack() {
                                            @Override
                                            public void call() {
                                                AppBase.popScene();
                                                AppBase.peekScene().checkMissionProgressStatus();
                                            }
                                        }));
                                    } else {
                                        ViewUtils.showOverlay(new AttackWinView(Director.getInstance().getContext(), atkResult.winResult, new BaseView.CallBack() {
                                            @Override
                                            public void call() {
                                                AppBase.popScene();
                                                AppBase.peekScene().checkMissionProgressStatus();

                                                // As in skip, a beaten monster is removed by
                                                // winResult.otherId, so monster battles that reach
                                                // this point need winResult set. Unlike skip, no
                                                // new-hand mission update runs here.
                                                if (atkMonster) {
                                                    //remove monster after win the pvp battle
                                                    AppBase.peekScene().getBackgroundLayer().removeItem(atkResult.winResult.otherId);
                                                } else {
                                                    AppBase.peekScene().getBackgroundLayer().refreshItems();
                                                }
                                            }
                                        }));
                                    }
                                }
                            });

                            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.win_battle);

                        } else {
                            // Not over yet, so the opponent fires next and that shot lands on the
                            // player's boat.
                            scheduleOnce(new TargetSelector(PvpBackgroundLayer.this, "rightFire(float)", new Object[]{0f}), 0.4f);
                            toLeft = true;
                        }
                    }
                });
                right.runAction(shake);
            }

            @Override
            public void onAnimationFrameChanged(int i, int i2) {

            }
        });

        if (seq.harm == 0) {
            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.miss);
        } else {
            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.beated);
        }
        rightBeated.runAction((Animate) Animate.make(anim).autoRelease());

        Node label;
        // Same label rules as on the left side, centred on the opponent's sprite.
        if (seq.harm > 0) {
            label = (Node) AtlasLabel.make("-" + seq.harm, numbers, map).autoRelease();
        } else {
            label = (Node) Sprite.make(R.drawable.miss).autoRelease();
        }
        label.setPosition(right.getPositionX() + right.getWidth() / 2, right.getPositionY() + right.getHeight() / 2);
        label.setScale(0f);
        addChild(label, NUMBER_Z_ORDER, MISS_NUM_TAG);
        MoveBy up = (MoveBy) MoveBy.make(1.0f, 0, 100f).autoRelease();
        ScaleTo scale = (ScaleTo) ScaleTo.make(1.0f, 0f, 1f).autoRelease();
        Spawn spawn = (Spawn) Spawn.make(up, scale).autoRelease();
        spawn.setCallback(new Action.Callback() {
            @Override
            public void onStop(int i) {
                removeChild(MISS_NUM_TAG, true);
            }

            @Override
            public void onStart(int i) {
            }

            @Override
            public void onUpdate(int i, float v) {
            }
        });
        label.runAction(spawn);
    }

    /**
     * Cell of the fire sheet: frameAt receives the column, the row and a cell size of dp(180) by
     * dp(166).
     */
    protected WYRect fireFrameAt(int col, int row) {
        return frameAt(col, row, (int) WiEngineUtil.dp(180), (int) WiEngineUtil.dp(166));
    }

    /**
     * Nine frames from a 3 by 3 grid, read row by row at 0.15 seconds each, 1.35 seconds in total.
     * A new Animation is built for every shot, so each one carries its own end callback.
     */
    private Animation getFireAnimate() {
        Animation anim = new Animation(1);
        anim.addFrame(0.15f,
                fireFrameAt(0, 0), fireFrameAt(1, 0), fireFrameAt(2, 0),
                fireFrameAt(0, 1), fireFrameAt(1, 1), fireFrameAt(2, 1),
                fireFrameAt(0, 2), fireFrameAt(1, 2), fireFrameAt(2, 2));
        return anim;
    }

    /**
     * Cell of the hit sheet, dp(140) by dp(120).
     */
    protected WYRect beatedFrameAt(int col, int row) {
        return frameAt(col, row, (int) WiEngineUtil.dp(140), (int) WiEngineUtil.dp(120));
    }

    /**
     * Six frames, three columns by two rows, at 0.1 seconds each, giving 0.6 seconds per hit.
     */
    private Animation getBeatedAnimate() {
        Animation anim = new Animation(3);
        anim.addFrame(0.1f,
                beatedFrameAt(0, 0), beatedFrameAt(1, 0), beatedFrameAt(2, 0),
                beatedFrameAt(0, 1), beatedFrameAt(1, 1), beatedFrameAt(2, 1));
        return anim;
    }

    /**
     * Empty because the constructor adds the random background sprite itself.
     */
    @Override
    protected void addBackground() {
    }

    /**
     * Returns null for every id, so this layer exposes no node positions.
     */
    @Override
    public WYPoint getNodeWorldPosition(int id) {
        return null;
    }

    /**
     * Returns 0 for every id.
     */
    @Override
    public int getRequestCode(int id) {
        return 0;
    }

    /**
     * Cell of the skip atlas, dp(162) by dp(74); the constructor uses columns 0 and 1 of row 0.
     */
    protected WYRect skipBtnFrameAt(int col, int row) {
        return frameAt(col, row, (int) WiEngineUtil.dp(162), (int) WiEngineUtil.dp(74));
    }

    /**
     * Points the player to the skip button during mission 10 when the owner scene is at step 0;
     * other missions and steps do nothing.
     */
    @Override
    public void processMission(int missionId) {
        switch (missionId) {
            case 10:
                if (getOwnerScene().getCurrMissionStep() == 0) {
                    // The button's position is in its parent's space, so it is converted to world
                    // space for the guide layer, whose selector calls skip by name.
                    getOwnerScene().showGuideLayer(skipBtn.getParent().convertToWorldSpace(skipBtn.getPositionX(), skipBtn.getPositionY()), new TargetSelector(this, "skip", null));
                }
                break;
            default:
                break;
        }
    }
}
