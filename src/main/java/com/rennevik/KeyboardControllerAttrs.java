/*
 * Holds constant tables of integer identifiers, grouped into named int arrays, plus two index
 * constants, with no methods and no instance state. Being abstract with only static members, it is
 * used without creating an object. Within each array the entries run in ascending order, and where
 * an array mixes eight-digit values with ten-digit ones, the eight-digit values come first.
 * Several arrays repeat or overlap each other, so editing one table leaves its look-alikes
 * unchanged.
 */
package com.rennevik;

public abstract class KeyboardControllerAttrs {
   /**
    * Position 0 exists in every array here except the two empty ones.
    */
   public static final int ZERO_INDEX = 0;
   /**
    * Position 1 exists only in arrays with at least two entries; for single-entry tables such as
    * SPINNER_ATTRS or MENU_ATTRS, and for the empty ones, indexing with it throws
    * ArrayIndexOutOfBoundsException.
    */
   public static final int ONE_INDEX = 1;
   /**
    * The final modifier fixes only the array reference, not its elements, and every reader shares
    * this one instance, so callers must treat the contents as read-only. This table has
    * twenty-nine entries; TOUCH_ATTRS shares the run 2130969007 to 2130969012 and the later values
    * 2130969520, 2130969786, 2130969988 and 2130970157.
    */
   public static final int[] KEYBOARD_VIEW_ATTRS = new int[]{
      2130968662,
      2130968670,
      2130968671,
      2130969007,
      2130969008,
      2130969009,
      2130969010,
      2130969011,
      2130969012,
      2130969059,
      2130969084,
      2130969085,
      2130969120,
      2130969286,
      2130969294,
      2130969304,
      2130969305,
      2130969312,
      2130969339,
      2130969374,
      2130969520,
      2130969715,
      2130969786,
      2130969801,
      2130969802,
      2130969988,
      2130969993,
      2130970157,
      2130970172
   };
   /**
    * Its single value also opens CLOCK_ATTRS.
    */
   public static final int[] WINDOW_BACKGROUND_ATTRS = new int[]{16842931};
   public static final int[] BACKGROUND_ATTRS = new int[]{16843071};
   /**
    * Length zero, so even ZERO_INDEX is out of bounds; NO_ATTRS has the same empty contents in a
    * separate instance, so the two compare unequal with ==.
    */
   public static final int[] EMPTY_ATTRS = new int[0];
   /**
    * Five of its six values also appear in KEYBOARD_VIEW_ATTRS; 2130968882 is the only one not
    * found there.
    */
   public static final int[] INPUT_ATTRS = new int[]{
      2130968662,
      2130968670,
      2130968882,
      2130969286,
      2130969993,
      2130970172
   };
   public static final int[] TRANSITION_ATTRS = new int[]{2130969150, 2130969347};
   public static final int[] FRAME_LAYOUT_ATTRS = new int[]{
      16842994,
      2130968749,
      2130968752,
      2130969500,
      2130969508,
      2130969710,
      2130969912,
      2130969933
   };
   /**
    * Same contents as SLIDER_ATTRS but a separate array, so writing into one leaves the other as
    * it was.
    */
   public static final int[] VIEW_ATTRS = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   /**
    * Its second value 16843161 also opens CHECKABLE_ATTRS and is the only entry of HINT_ATTRS.
    */
   public static final int[] TEXT_VIEW_ATTRS = new int[]{16842960, 16843161};
   public static final int[] CHECKABLE_ATTRS = new int[]{16843161, 16843849, 16843850, 16843851};
   public static final int[] NO_ATTRS = new int[0];
   public static final int[] ANIMATION_ATTRS = new int[]{16843033, 2130969953, 2130970154, 2130970155};
   public static final int[] PREFERENCE_ATTRS = new int[]{16843074, 2130970145, 2130970146, 2130970147};
   /**
    * MARGIN_ATTRS, COMPAT_ATTRS and RECYCLER_ATTRS all start with 16842804, so each returns that
    * same value at ZERO_INDEX.
    */
   public static final int[] MARGIN_ATTRS = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
   public static final int[] COMPAT_ATTRS = new int[]{
      16842804,
      2130968649,
      2130968650,
      2130968651,
      2130968652,
      2130968653,
      2130969100,
      2130969101,
      2130969102,
      2130969103,
      2130969105,
      2130969106,
      2130969107,
      2130969108,
      2130969124,
      2130969207,
      2130969249,
      2130969259,
      2130969410,
      2130969491,
      2130970042,
      2130970113
   };
   /**
    * The largest table here, with 127 entries; inserting a value anywhere shifts the position of
    * every entry after it.
    */
   public static final int[] MAIN_ATTRS = new int[]{
      16842839,
      16842926,
      2130968578,
      2130968579,
      2130968580,
      2130968581,
      2130968582,
      2130968583,
      2130968584,
      2130968585,
      2130968586,
      2130968587,
      2130968588,
      2130968589,
      2130968590,
      2130968592,
      2130968593,
      2130968594,
      2130968595,
      2130968596,
      2130968597,
      2130968598,
      2130968599,
      2130968600,
      2130968601,
      2130968602,
      2130968603,
      2130968604,
      2130968605,
      2130968606,
      2130968607,
      2130968608,
      2130968609,
      2130968610,
      2130968615,
      2130968623,
      2130968624,
      2130968625,
      2130968626,
      2130968647,
      2130968721,
      2130968741,
      2130968742,
      2130968743,
      2130968744,
      2130968745,
      2130968755,
      2130968756,
      2130968829,
      2130968840,
      2130968900,
      2130968901,
      2130968902,
      2130968907,
      2130968908,
      2130968909,
      2130968910,
      2130968936,
      2130968938,
      2130968960,
      2130969024,
      2130969081,
      2130969082,
      2130969083,
      2130969087,
      2130969092,
      2130969113,
      2130969114,
      2130969117,
      2130969118,
      2130969119,
      2130969304,
      2130969328,
      2130969494,
      2130969495,
      2130969496,
      2130969497,
      2130969509,
      2130969510,
      2130969511,
      2130969512,
      2130969513,
      2130969514,
      2130969515,
      2130969516,
      2130969517,
      2130969755,
      2130969756,
      2130969757,
      2130969785,
      2130969787,
      2130969809,
      2130969811,
      2130969812,
      2130969813,
      2130969866,
      2130969871,
      2130969872,
      2130969873,
      2130969945,
      2130969946,
      2130970006,
      2130970077,
      2130970079,
      2130970080,
      2130970081,
      2130970083,
      2130970084,
      2130970085,
      2130970086,
      2130970101,
      2130970102,
      2130970177,
      2130970178,
      2130970180,
      2130970181,
      2130970237,
      2130970261,
      2130970262,
      2130970263,
      2130970264,
      2130970265,
      2130970266,
      2130970267,
      2130970268,
      2130970269,
      2130970270
   };
   public static final int[] SCROLL_ATTRS = new int[]{
      2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130969355
   };
   public static final int[] SPINNER_ATTRS = new int[]{2130968627};
   public static final int[] SIZE_ATTRS = new int[]{2130969808, 2130969902};
   public static final int[] TAB_ATTRS = new int[]{
      16843016, 2130968826, 2130968827, 2130968828
   };
   /**
    * Its first value 2130968899 also sits at position 3 of CARD_ATTRS.
    */
   public static final int[] IMAGE_ATTRS = new int[]{2130968899, 2130970174};
   public static final int[] ACTION_ATTRS = new int[]{16843173, 16843551, 16844359, 2130968628, 2130969402};
   public static final int[] SWITCH_ATTRS = new int[]{16843015, 2130968746, 2130968757, 2130968758};
   public static final int[] CARD_ATTRS = new int[]{
      2130968641,
      2130968642,
      2130968693,
      2130968899,
      2130969104,
      2130969267,
      2130969944,
      2130970124
   };
   public static final int[] CHIP_ATTRS = new int[]{
      2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257
   };
   public static final int[] BUTTON_ATTRS = new int[]{
      16844082,
      16844083,
      16844095,
      16844143,
      16844144,
      2130969248,
      2130969258,
      2130969259,
      2130969260,
      2130970225
   };
   /**
    * FOCUS_ATTRS is this list without its middle value, so ONE_INDEX gives 16842960 here but
    * 16842961 there.
    */
   public static final int[] LAYOUT_ATTRS = new int[]{16842755, 16842960, 16842961};
   public static final int[] FOCUS_ATTRS = new int[]{16842755, 16842961};
   /**
    * INPUT_LAYOUT_ATTRS matches this list from 2130968664 onward but begins with 2130968616 and
    * 2130968618 where this one has 2130968617, so it is one entry longer and every shared value
    * sits one position further in; for example 2130968664 is at position 1 here and position 2
    * there.
    */
   public static final int[] TOOLBAR_ATTRS = new int[]{
      2130968617,
      2130968664,
      2130969198,
      2130969199,
      2130969200,
      2130969743,
      2130969773,
      2130969774,
      2130969793,
      2130969798,
      2130969799,
      2130969800,
      2130969829,
      2130969830,
      2130969836,
      2130969837,
      2130969838,
      2130969839,
      2130969840,
      2130969842,
      2130969843,
      2130969844,
      2130969845,
      2130969846,
      2130969847,
      2130969848,
      2130969849,
      2130969850,
      2130970236
   };
   public static final int[] POPUP_ATTRS = new int[]{
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
   };
   /**
    * Its first value 16843173 also opens ACTION_ATTRS.
    */
   public static final int[] SEARCH_ATTRS = new int[]{16843173, 16844052};
   public static final int[] PROGRESS_ATTRS = new int[]{
      16842927, 16842948, 16843046, 16843047, 16843048, 2130969085, 2130969090, 2130969623, 2130969907
   };
   public static final int[] CLOCK_ATTRS = new int[]{16842931, 16842996, 16842997, 16843137};
   public static final int[] SPLIT_ATTRS = new int[]{16843436, 16843437};
   public static final int[] GRADIENT_ATTRS = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
   public static final int[] COORDINATOR_ATTRS = new int[]{
      16842754,
      16842766,
      16842960,
      16843014,
      16843156,
      16843230,
      16843231,
      16843233,
      16843234,
      16843235,
      16843236,
      16843237,
      16843375,
      2130968591,
      2130968611,
      2130968613,
      2130968629,
      2130969006,
      2130969319,
      2130969320,
      2130969724,
      2130969905,
      2130970183
   };
   public static final int[] DRAWER_ATTRS = new int[]{
      16842926,
      16843052,
      16843053,
      16843054,
      16843055,
      16843056,
      16843057,
      2130969792,
      2130969981
   };
   /**
    * Its first value 16843126 is also the second entry of FAB_ATTRS.
    */
   public static final int[] STATE_ATTRS = new int[]{16843126, 16843465, 2130969741};
   public static final int[] LOCALE_ATTRS = new int[]{2130969965};
   public static final int[] CONSTRAINT_ATTRS = new int[]{2130969744, 2130969751};
   public static final int[] RECYCLER_ATTRS = new int[]{
      16842804,
      16842970,
      16843039,
      16843087,
      16843088,
      16843296,
      16843364,
      2130968632,
      2130968633,
      2130968648,
      2130968661,
      2130968672,
      2130968875,
      2130968979,
      2130969073,
      2130969093,
      2130969269,
      2130969284,
      2130969293,
      2130969322,
      2130969412,
      2130969806,
      2130969807,
      2130969863,
      2130969864,
      2130969865,
      2130969987,
      2130969999,
      2130970229,
      2130970244
   };
   public static final int[] INPUT_LAYOUT_ATTRS = new int[]{
      2130968616,
      2130968618,
      2130968664,
      2130969198,
      2130969199,
      2130969200,
      2130969743,
      2130969773,
      2130969774,
      2130969793,
      2130969798,
      2130969799,
      2130969800,
      2130969829,
      2130969830,
      2130969836,
      2130969837,
      2130969838,
      2130969839,
      2130969840,
      2130969842,
      2130969843,
      2130969844,
      2130969845,
      2130969846,
      2130969847,
      2130969848,
      2130969849,
      2130969850,
      2130970236
   };
   public static final int[] FAB_ATTRS = new int[]{16842930, 16843126, 16843131, 16843362, 2130969786};
   public static final int[] SLIDER_ATTRS = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
   public static final int[] HINT_ATTRS = new int[]{16843161};
   public static final int[] MENU_ATTRS = new int[]{2130970003};
   public static final int[] DIALOG_ATTRS = new int[]{
      16843044,
      16843045,
      16843074,
      2130969911,
      2130969947,
      2130970004,
      2130970005,
      2130970007,
      2130970137,
      2130970138,
      2130970139,
      2130970189,
      2130970211,
      2130970212
   };
   /**
    * Its last four values, 2130969249, 2130969259, 2130970042 and 2130970113, are all held by
    * COMPAT_ATTRS too, though at different positions.
    */
   public static final int[] CALENDAR_ATTRS = new int[]{
      16842901,
      16842902,
      16842903,
      16842904,
      16842906,
      16842907,
      16843105,
      16843106,
      16843107,
      16843108,
      16843692,
      16844165,
      2130969249,
      2130969259,
      2130970042,
      2130970113
   };
   /**
    * Thirty entries; its first value 16842927 also opens PROGRESS_ATTRS, and ONE_INDEX here gives
    * 16843072.
    */
   public static final int[] TOUCH_ATTRS = new int[]{
      16842927,
      16843072,
      2130968747,
      2130968883,
      2130968884,
      2130969007,
      2130969008,
      2130969009,
      2130969010,
      2130969011,
      2130969012,
      2130969520,
      2130969522,
      2130969613,
      2130969641,
      2130969712,
      2130969713,
      2130969786,
      2130969988,
      2130969991,
      2130969992,
      2130970157,
      2130970161,
      2130970162,
      2130970163,
      2130970164,
      2130970165,
      2130970166,
      2130970169,
      2130970170
   };
   public static final int[] SHEET_ATTRS = new int[]{16842752, 16842970, 2130969746, 2130969749, 2130970123};
   public static final int[] SHAPE_ATTRS = new int[]{16842964, 2130968672, 2130968673};
   /**
    * 16842960 here also opens TEXT_VIEW_ATTRS and is the second entry of LAYOUT_ATTRS, while
    * 16842994 also opens FRAME_LAYOUT_ATTRS.
    */
   public static final int[] STACK_ATTRS = new int[]{16842960, 16842994, 16842995};
}
