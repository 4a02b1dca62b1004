/*
 * Holds ninety public static final int arrays and nothing else, with no methods and no instance
 * state. Within each non-empty array the values rise strictly, and the eight-digit values come
 * before the ten-digit ones. This matters because obtainStyledAttributes expects its attribute
 * array in ascending order. Position also matters: a TypedArray built from one of these arrays
 * returns the value for the id at position i at index i, so inserting or removing an entry shifts
 * the index of everything after it. Several ids recur across arrays at different positions, and
 * each array is a separate object.
 */
package app.support2;

// Attribute id arrays used when obtaining styled attributes.
public final class StyleableIds {
    /**
     * Twenty-nine ids, indices 0 to 28. 2130968787 sits at index 12 here but at index 3 in
     * attrIdSet11 and index 0 in attrIdSet20, so an index valid for one array cannot be reused for
     * another. The final modifier fixes which array the field refers to, not the values inside it.
     */
    public final static int[] attrIdSet01 = {
            2130968626,
            2130968628,
            2130968629,
            2130968741,
            2130968742,
            2130968743,
            2130968744,
            2130968745,
            2130968746,
            2130968760,
            2130968766,
            2130968767,
            2130968787,
            2130968830,
            2130968835,
            2130968840,
            2130968841,
            2130968843,
            2130968858,
            2130968870,
            2130968974,
            2130969002,
            2130969019,
            2130969023,
            2130969024,
            2130969074,
            2130969077,
            2130969148,
            2130969158
    };

    /**
     * Single id at index 0; the same value opens attrIdSet34 and attrIdSet51.
     */
    public static final int[] attrIdSet02 = {
            16842931
    };

    /**
     * Single id; 16843071 also appears at index 0 of attrIdSet23, index 3 of attrIdSet30 and index
     * 11 of attrIdSet32.
     */
    public static final int[] attrIdSet03 = {
            16843071
    };

    /**
     * Holds no ids, so its length is zero and any index read from it, even 0, is out of range.
     */
    public static final int[] attrIdSet04 = {
    };

    /**
     * Six ids, five of them shared with attrIdSet01; 2130968830 is index 3 here but index 13
     * there.
     */
    public static final int[] attrIdSet05 = {
            2130968626,
            2130968628,
            2130968718,
            2130968830,
            2130969077,
            2130969158
    };

    /**
     * Two ids with a wide gap between them; 0 and 1 are the only valid indices.
     */
    public static final int[] attrIdSet06 = {
            2130968793,
            2130968859
    };

    /**
     * Eight ids: one eight-digit value at index 0, then seven ten-digit values at indices 1 to 7.
     */
    public static final int[] attrIdSet07 = {
            16842994,
            2130968663,
            2130968664,
            2130968962,
            2130968963,
            2130968998,
            2130969047,
            2130969048
    };

    /**
     * Six eight-digit ids, with the same values in the same order as attrIdSet78; they are two
     * distinct arrays, so a change to one is not seen through the other.
     */
    public static final int[] attrIdSet08 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * Two ids; 16843161 is index 1 here, index 0 in attrIdSet10 and the only entry of attrIdSet79.
     */
    public static final int[] attrIdSet09 = {
            16842960,
            16843161
    };

    /**
     * Four eight-digit ids; the last three are consecutive values at indices 1 to 3.
     */
    public static final int[] attrIdSet10 = {
            16843161,
            16843849,
            16843850,
            16843851
    };

    /**
     * Six ids split evenly: three eight-digit values at indices 0 to 2, then three ten-digit
     * values at 3 to 5.
     */
    public static final int[] attrIdSet11 = {
            16842964,
            16843919,
            16844096,
            2130968787,
            2130968794,
            2130968955
    };

    /**
     * Four consecutive ids, 2130969061 to 2130969064, at indices 0 to 3. An id minus 2130969061
     * gives its index only while the run stays unbroken.
     */
    public static final int[] attrIdSet12 = {
            2130969061,
            2130969062,
            2130969063,
            2130969064
    };

    /**
     * Two consecutive ids at indices 0 and 1.
     */
    public static final int[] attrIdSet13 = {
            2130968952,
            2130968953
    };

    /**
     * Four ids: one eight-digit value first, then three ten-digit values, the last two
     * consecutive.
     */
    public static final int[] attrIdSet14 = {
            16843033,
            2130969058,
            2130969146,
            2130969147
    };

    /**
     * Same shape as attrIdSet14 with different values: 16843074 at index 0, then three consecutive
     * ids at indices 1 to 3.
     */
    public static final int[] attrIdSet15 = {
            16843074,
            2130969143,
            2130969144,
            2130969145
    };

    /**
     * Seven eight-digit ids only; 16842804 at index 0 also opens attrIdSet17, attrIdSet24 and
     * attrIdSet85.
     */
    public static final int[] attrIdSet16 = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };

    /**
     * Twenty-one ids, indices 0 to 20. After the leading 16842804, consecutive runs fill indices 1
     * to 5 and 6 to 9. 2130968776 is skipped, so index 10 holds 2130968777.
     */
    public static final int[] attrIdSet17 = {
            16842804,
            2130968621,
            2130968622,
            2130968623,
            2130968624,
            2130968625,
            2130968772,
            2130968773,
            2130968774,
            2130968775,
            2130968777,
            2130968778,
            2130968779,
            2130968780,
            2130968813,
            2130968816,
            2130968824,
            2130968878,
            2130968956,
            2130969110,
            2130969136
    };

    /**
     * The largest array: 125 ids at indices 0 to 124, two eight-digit values and then 123
     * ten-digit values, mostly in consecutive runs. Gaps inside the runs, such as the absent
     * 2130968589 between indices 14 and 15, mean an index cannot be found by subtracting the first
     * id.
     */
    public static final int[] attrIdSet18 = {
            16842839,
            16842926,
            2130968576,
            2130968577,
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
            2130968590,
            2130968591,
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
            2130968609,
            2130968610,
            2130968611,
            2130968612,
            2130968613,
            2130968620,
            2130968642,
            2130968656,
            2130968657,
            2130968658,
            2130968659,
            2130968660,
            2130968666,
            2130968667,
            2130968686,
            2130968691,
            2130968724,
            2130968725,
            2130968726,
            2130968727,
            2130968728,
            2130968729,
            2130968730,
            2130968731,
            2130968732,
            2130968735,
            2130968753,
            2130968763,
            2130968764,
            2130968765,
            2130968768,
            2130968770,
            2130968782,
            2130968783,
            2130968784,
            2130968785,
            2130968786,
            2130968840,
            2130968857,
            2130968958,
            2130968959,
            2130968960,
            2130968961,
            2130968964,
            2130968965,
            2130968966,
            2130968967,
            2130968968,
            2130968969,
            2130968970,
            2130968971,
            2130968972,
            2130969010,
            2130969011,
            2130969012,
            2130969018,
            2130969020,
            2130969027,
            2130969028,
            2130969029,
            2130969030,
            2130969039,
            2130969040,
            2130969041,
            2130969042,
            2130969055,
            2130969056,
            2130969081,
            2130969121,
            2130969122,
            2130969123,
            2130969124,
            2130969126,
            2130969127,
            2130969128,
            2130969129,
            2130969132,
            2130969133,
            2130969160,
            2130969161,
            2130969162,
            2130969163,
            2130969179,
            2130969181,
            2130969182,
            2130969183,
            2130969184,
            2130969185,
            2130969186,
            2130969187,
            2130969188,
            2130969189,
            2130969190
    };

    /**
     * Six ids; the four consecutive values 2130968802 to 2130968805 fill indices 1 to 4.
     */
    public static final int[] attrIdSet19 = {
            2130968630,
            2130968802,
            2130968803,
            2130968804,
            2130968805,
            2130968836
    };

    /**
     * Ten ids, indices 0 to 9. 2130968787, 2130968864, 2130968869, 2130968875 and 2130968997 also
     * appear in attrIdSet62, at other positions.
     */
    public static final int[] attrIdSet20 = {
            2130968787,
            2130968864,
            2130968866,
            2130968868,
            2130968869,
            2130968873,
            2130968874,
            2130968875,
            2130968877,
            2130968997
    };

    /**
     * Four ids with 2130968638 absent between indices 1 and 2; that value is the sole entry of
     * attrIdSet69.
     */
    public static final int[] attrIdSet21 = {
            2130968636,
            2130968637,
            2130968639,
            2130968640
    };

    /**
     * Single id, read at index 0 only.
     */
    public static final int[] attrIdSet22 = {
            2130968614
    };

    /**
     * Thirteen ids: two eight-digit values, then the run 2130968678 to 2130968683 at indices 2 to
     * 7 and the run 2130968747 to 2130968751 at indices 8 to 12.
     */
    public static final int[] attrIdSet23 = {
            16843071,
            16843072,
            2130968678,
            2130968679,
            2130968680,
            2130968681,
            2130968682,
            2130968683,
            2130968747,
            2130968748,
            2130968749,
            2130968750,
            2130968751
    };

    /**
     * Thirty-four ids at indices 0 to 33. Five eight-digit values come first, so the first
     * ten-digit id, 2130968688, is at index 5.
     */
    public static final int[] attrIdSet24 = {
            16842804,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968688,
            2130968689,
            2130968690,
            2130968692,
            2130968693,
            2130968694,
            2130968696,
            2130968697,
            2130968698,
            2130968699,
            2130968700,
            2130968701,
            2130968706,
            2130968707,
            2130968708,
            2130968711,
            2130968712,
            2130968713,
            2130968714,
            2130968715,
            2130968716,
            2130968717,
            2130968834,
            2130968844,
            2130968848,
            2130969032,
            2130969045,
            2130969134,
            2130969137
    };

    /**
     * Six ids; the three consecutive values 2130968702 to 2130968704 sit at indices 1 to 3.
     */
    public static final int[] attrIdSet25 = {
            2130968687,
            2130968702,
            2130968703,
            2130968704,
            2130969049,
            2130969050
    };

    /**
     * Sixteen ids. The run 2130968795 to 2130968801 fills indices 3 to 9, and 2130969148 at index
     * 13 also appears in attrIdSet01 and attrIdSet87.
     */
    public static final int[] attrIdSet26 = {
            2130968721,
            2130968722,
            2130968752,
            2130968795,
            2130968796,
            2130968797,
            2130968798,
            2130968799,
            2130968800,
            2130968801,
            2130969034,
            2130969036,
            2130969067,
            2130969148,
            2130969149,
            2130969159
    };

    /**
     * Two adjacent values, 2130968889 and 2130968890, at indices 0 and 1.
     */
    public static final int[] attrIdSet27 = {
            2130968889,
            2130968890
    };

    /**
     * Three ids: two eight-digit values, then 2130968615 at index 2.
     */
    public static final int[] attrIdSet28 = {
            16843173,
            16843551,
            2130968615
    };

    /**
     * Four ids: 16843015 at index 0, then three ten-digit values.
     */
    public static final int[] attrIdSet29 = {
            16843015,
            2130968661,
            2130968668,
            2130968669
    };

    /**
     * Sixty ids, indices 0 to 59. Most of its tail is shared with attrIdSet32, but the positions
     * differ: 2130968891 is index 10 here and index 31 there, because attrIdSet32 places
     * twenty-seven eight-digit ids ahead of it instead of five. Its last id, 2130968951, and
     * 2130968737 at index 8 do not appear in attrIdSet32.
     */
    public static final int[] attrIdSet30 = {
            16842948,
            16843039,
            16843040,
            16843071,
            16843072,
            2130968633,
            2130968634,
            2130968685,
            2130968737,
            2130968738,
            2130968891,
            2130968892,
            2130968893,
            2130968894,
            2130968895,
            2130968896,
            2130968897,
            2130968898,
            2130968899,
            2130968900,
            2130968901,
            2130968902,
            2130968903,
            2130968904,
            2130968905,
            2130968906,
            2130968907,
            2130968908,
            2130968909,
            2130968910,
            2130968911,
            2130968912,
            2130968913,
            2130968914,
            2130968915,
            2130968916,
            2130968917,
            2130968918,
            2130968919,
            2130968920,
            2130968921,
            2130968922,
            2130968923,
            2130968924,
            2130968925,
            2130968926,
            2130968927,
            2130968928,
            2130968929,
            2130968930,
            2130968931,
            2130968933,
            2130968934,
            2130968935,
            2130968936,
            2130968937,
            2130968938,
            2130968939,
            2130968940,
            2130968951
    };

    /**
     * Two ids at indices 0 and 1.
     */
    public static final int[] attrIdSet31 = {
            2130968739,
            2130968788
    };

    /**
     * Eighty ids, indices 0 to 79: twenty-seven eight-digit values at indices 0 to 26, then
     * fifty-three ten-digit values starting with 2130968633 at index 27. The runs 2130968891 to
     * 2130968931 and 2130968933 to 2130968940 match attrIdSet30.
     */
    public static final int[] attrIdSet32 = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968633,
            2130968634,
            2130968685,
            2130968738,
            2130968891,
            2130968892,
            2130968893,
            2130968894,
            2130968895,
            2130968896,
            2130968897,
            2130968898,
            2130968899,
            2130968900,
            2130968901,
            2130968902,
            2130968903,
            2130968904,
            2130968905,
            2130968906,
            2130968907,
            2130968908,
            2130968909,
            2130968910,
            2130968911,
            2130968912,
            2130968913,
            2130968914,
            2130968915,
            2130968916,
            2130968917,
            2130968918,
            2130968919,
            2130968920,
            2130968921,
            2130968922,
            2130968923,
            2130968924,
            2130968925,
            2130968926,
            2130968927,
            2130968928,
            2130968929,
            2130968930,
            2130968931,
            2130968933,
            2130968934,
            2130968935,
            2130968936,
            2130968937,
            2130968938,
            2130968939,
            2130968940
    };

    /**
     * Two ids far apart in value, at indices 0 and 1.
     */
    public static final int[] attrIdSet33 = {
            2130968876,
            2130969066
    };

    /**
     * Seven ids; 16842931 at index 0 is the only eight-digit value and on its own forms
     * attrIdSet02.
     */
    public static final int[] attrIdSet34 = {
            16842931,
            2130968885,
            2130968886,
            2130968888,
            2130968932,
            2130968942,
            2130968943
    };

    /**
     * Two consecutive ids that are also the first two entries of attrIdSet58, at the same indices
     * 0 and 1.
     */
    public static final int[] attrIdSet35 = {
            2130968645,
            2130968646
    };

    /**
     * Eight ten-digit ids at indices 0 to 7, the first two consecutive.
     */
    public static final int[] attrIdSet36 = {
            2130968618,
            2130968619,
            2130968632,
            2130968723,
            2130968776,
            2130968827,
            2130969054,
            2130969139
    };

    /**
     * Single id at index 0.
     */
    public static final int[] attrIdSet37 = {
            2130969065
    };

    /**
     * Thirteen ids. Its first two, 2130968630 and 2130968631, are indices 1 and 2 of attrIdSet89
     * and indices 4 and 5 of attrIdSet56.
     */
    public static final int[] attrIdSet38 = {
            2130968630,
            2130968631,
            2130968641,
            2130968787,
            2130968806,
            2130968807,
            2130968834,
            2130968842,
            2130968995,
            2130969022,
            2130969032,
            2130969045,
            2130969177
    };

    /**
     * Single id at index 0.
     */
    public static final int[] attrIdSet39 = {
            2130968635
    };

    /**
     * Two ids at indices 0 and 1.
     */
    public static final int[] attrIdSet40 = {
            2130968871,
            2130968957
    };

    /**
     * Six consecutive ids, 2130968817 to 2130968822, at indices 0 to 5.
     */
    public static final int[] attrIdSet41 = {
            2130968817,
            2130968818,
            2130968819,
            2130968820,
            2130968821,
            2130968822
    };

    /**
     * Ten ids: five eight-digit values at indices 0 to 4, then five ten-digit values at 5 to 9.
     */
    public static final int[] attrIdSet42 = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968815,
            2130968823,
            2130968824,
            2130968825,
            2130969168
    };

    /**
     * Three ids: two eight-digit values, then 2130968826 at index 2.
     */
    public static final int[] attrIdSet43 = {
            16843017,
            16843264,
            2130968826
    };

    /**
     * Three eight-digit ids. attrIdSet45 drops the middle one, so 16842961 moves from index 2 here
     * to index 1 there.
     */
    public static final int[] attrIdSet44 = {
            16842755,
            16842960,
            16842961
    };

    /**
     * Two ids, the first and last of attrIdSet44.
     */
    public static final int[] attrIdSet45 = {
            16842755,
            16842961
    };

    /**
     * Twelve eight-digit ids; the last four, 16844048 to 16844051, are consecutive and fill
     * indices 8 to 11.
     */
    public static final int[] attrIdSet46 = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    /**
     * Two eight-digit ids; 16843173 at index 0 is also index 0 of attrIdSet28.
     */
    public static final int[] attrIdSet47 = {
            16843173,
            16844052
    };

    /**
     * Two consecutive ids at indices 0 and 1.
     */
    public static final int[] attrIdSet48 = {
            2130968860,
            2130968861
    };

    /**
     * Single id, 16842948. It also opens attrIdSet30, attrIdSet32 and attrIdSet67 and is index 1
     * of attrIdSet50.
     */
    public static final int[] attrIdSet49 = {
            16842948
    };

    /**
     * Nine ids: five eight-digit values at indices 0 to 4, then four ten-digit values at 5 to 8.
     */
    public static final int[] attrIdSet50 = {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968767,
            2130968769,
            2130968996,
            2130969044
    };

    /**
     * Four eight-digit ids only, indices 0 to 3.
     */
    public static final int[] attrIdSet51 = {
            16842931,
            16842996,
            16842997,
            16843137
    };

    /**
     * Two consecutive eight-digit ids at indices 0 and 1.
     */
    public static final int[] attrIdSet52 = {
            16843436,
            16843437
    };

    /**
     * Three ids; the last two are consecutive.
     */
    public static final int[] attrIdSet53 = {
            2130968710,
            2130968855,
            2130968856
    };

    /**
     * Twelve consecutive ids, 2130968976 to 2130968987, so each value's index is its offset from
     * 2130968976; for example, 2130968980 is index 4.
     */
    public static final int[] attrIdSet54 = {
            2130968976,
            2130968977,
            2130968978,
            2130968979,
            2130968980,
            2130968981,
            2130968982,
            2130968983,
            2130968984,
            2130968985,
            2130968986,
            2130968987
    };

    /**
     * Twenty-seven ids, indices 0 to 26. 2130968677 closes a run of seven at indices 2 to 8, and
     * 2130969178 at index 25 follows a gap where 2130969177 is absent.
     */
    public static final int[] attrIdSet55 = {
            2130968617,
            2130968627,
            2130968671,
            2130968672,
            2130968673,
            2130968674,
            2130968675,
            2130968676,
            2130968677,
            2130968879,
            2130968880,
            2130968881,
            2130968882,
            2130968973,
            2130968988,
            2130968989,
            2130968990,
            2130969169,
            2130969170,
            2130969171,
            2130969172,
            2130969173,
            2130969174,
            2130969175,
            2130969176,
            2130969178,
            2130969191
    };

    /**
     * Sixteen ids: four consecutive eight-digit values at indices 0 to 3, then twelve ten-digit
     * values. Its last two entries form attrIdSet57.
     */
    public static final int[] attrIdSet56 = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130968630,
            2130968631,
            2130968755,
            2130968843,
            2130968845,
            2130968846,
            2130968847,
            2130968849,
            2130968850,
            2130969032,
            2130969070,
            2130969071
    };

    /**
     * Two ids equal to indices 14 and 15 of attrIdSet56, here at indices 0 and 1.
     */
    public static final int[] attrIdSet57 = {
            2130969070,
            2130969071
    };

    /**
     * Thirty-two ten-digit ids at indices 0 to 31. It includes 2130969105, the value absent from
     * the run in attrIdSet82, and 2130969051 at index 16, which also opens attrIdSet75.
     */
    public static final int[] attrIdSet58 = {
            2130968645,
            2130968646,
            2130968695,
            2130968705,
            2130968709,
            2130968724,
            2130968725,
            2130968731,
            2130968732,
            2130968734,
            2130968786,
            2130968814,
            2130968991,
            2130968992,
            2130969003,
            2130969035,
            2130969051,
            2130969105,
            2130969111,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969119,
            2130969120,
            2130969125,
            2130969130,
            2130969131,
            2130969135
    };

    /**
     * Six eight-digit ids. 16842766 is index 0 here and index 1 in attrIdSet60, 16843156 moves
     * from index 2 here to index 4 there, and 16843232 does not appear there.
     */
    public static final int[] attrIdSet59 = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };

    /**
     * Twenty-three ids, indices 0 to 22: thirteen eight-digit values, then ten ten-digit values
     * starting with 2130968589 at index 13.
     */
    public static final int[] attrIdSet60 = {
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
            2130968589,
            2130968607,
            2130968608,
            2130968616,
            2130968740,
            2130968849,
            2130968850,
            2130969004,
            2130969043,
            2130969164
    };

    /**
     * Nine ids; the six consecutive values 16843052 to 16843057 fill indices 1 to 6.
     */
    public static final int[] attrIdSet61 = {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969021,
            2130969072
    };

    /**
     * Twelve ids: three eight-digit values at indices 0 to 2, then nine ten-digit values.
     */
    public static final int[] attrIdSet62 = {
            16842964,
            16842973,
            16843039,
            2130968787,
            2130968829,
            2130968864,
            2130968865,
            2130968867,
            2130968869,
            2130968872,
            2130968875,
            2130968997
    };

    /**
     * Ten ids; the run 2130968944 to 2130968950 fills indices 2 to 8.
     */
    public static final int[] attrIdSet63 = {
            2130968887,
            2130968941,
            2130968944,
            2130968945,
            2130968946,
            2130968947,
            2130968948,
            2130968949,
            2130968950,
            2130968954
    };

    /**
     * Three ids: two eight-digit values, then 2130969005 at index 2.
     */
    public static final int[] attrIdSet64 = {
            16843126,
            16843465,
            2130969005
    };

    /**
     * Single id at index 0.
     */
    public static final int[] attrIdSet65 = {
            2130969060
    };

    /**
     * Two ids: 2130969006 at index 0 and 2130969009 at index 1.
     */
    public static final int[] attrIdSet66 = {
            2130969006,
            2130969009
    };

    /**
     * Eleven ids; after two eight-digit values, the run 2130968808 to 2130968812 fills indices 2
     * to 6.
     */
    public static final int[] attrIdSet67 = {
            16842948,
            16842993,
            2130968808,
            2130968809,
            2130968810,
            2130968811,
            2130968812,
            2130968884,
            2130969031,
            2130969053,
            2130969059
    };

    /**
     * Single id at index 0.
     */
    public static final int[] attrIdSet68 = {
            2130968862
    };

    /**
     * Single id, the value that attrIdSet21 skips.
     */
    public static final int[] attrIdSet69 = {
            2130968638
    };

    /**
     * Seventeen ids: four eight-digit values at indices 0 to 3, then thirteen ten-digit values at
     * 4 to 16.
     */
    public static final int[] attrIdSet70 = {
            16842970,
            16843039,
            16843296,
            16843364,
            2130968711,
            2130968736,
            2130968761,
            2130968828,
            2130968854,
            2130968883,
            2130969025,
            2130969026,
            2130969037,
            2130969038,
            2130969073,
            2130969078,
            2130969180
    };

    /**
     * Four ids; 2130968626 at index 0 also opens attrIdSet01 and attrIdSet05.
     */
    public static final int[] attrIdSet71 = {
            2130968626,
            2130968762,
            2130968843,
            2130968999
    };

    /**
     * Three consecutive ids at indices 0 to 2.
     */
    public static final int[] attrIdSet72 = {
            2130968851,
            2130968852,
            2130968853
    };

    /**
     * Three ids; the first two are consecutive.
     */
    public static final int[] attrIdSet73 = {
            2130969068,
            2130969069,
            2130969109
    };

    /**
     * Three ids far apart in value, at indices 0 to 2.
     */
    public static final int[] attrIdSet74 = {
            2130968665,
            2130968733,
            2130969033
    };

    /**
     * Two consecutive ids; 2130969051 is index 0 here and index 16 in attrIdSet58.
     */
    public static final int[] attrIdSet75 = {
            2130969051,
            2130969052
    };

    /**
     * Three ids: 16843039 first, then two ten-digit values.
     */
    public static final int[] attrIdSet76 = {
            16843039,
            2130968787,
            2130968993
    };

    /**
     * Five ids: four eight-digit values, then 2130969019 at index 4, which is index 22 in
     * attrIdSet01.
     */
    public final static int[] attrIdSet77 = {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969019
    };

    /**
     * Identical in values and order to attrIdSet08, indices 0 to 5.
     */
    public static final int[] attrIdSet78 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * Single id, also present in attrIdSet09 and attrIdSet10.
     */
    public static final int[] attrIdSet79 = {
            16843161
    };

    /**
     * Fourteen ids: three eight-digit values at indices 0 to 2, then eleven ten-digit values.
     */
    public static final int[] attrIdSet80 = {
            16843044,
            16843045,
            16843074,
            2130969046,
            2130969057,
            2130969079,
            2130969080,
            2130969082,
            2130969140,
            2130969141,
            2130969142,
            2130969165,
            2130969166,
            2130969167
    };

    /**
     * Three eight-digit ids at indices 0 to 2.
     */
    public static final int[] attrIdSet81 = {
            16842754,
            16842994,
            16843087
    };

    /**
     * Twenty-five ids: the run 2130969083 to 2130969104 fills indices 0 to 21. 2130969105 is
     * skipped, so 2130969106 is index 22, not 23.
     */
    public static final int[] attrIdSet82 = {
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969087,
            2130969088,
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969093,
            2130969094,
            2130969095,
            2130969096,
            2130969097,
            2130969098,
            2130969099,
            2130969100,
            2130969101,
            2130969102,
            2130969103,
            2130969104,
            2130969106,
            2130969107,
            2130969108
    };

    /**
     * Sixteen ids: twelve eight-digit values at indices 0 to 11, then four ten-digit values that
     * also appear in attrIdSet17.
     */
    public static final int[] attrIdSet83 = {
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
            2130968816,
            2130968824,
            2130969110,
            2130969136
    };

    /**
     * Twenty-eight ids; after two eight-digit values, the run 2130968647 to 2130968655 fills
     * indices 2 to 10.
     */
    public static final int[] attrIdSet84 = {
            16842906,
            16843088,
            2130968647,
            2130968648,
            2130968649,
            2130968650,
            2130968651,
            2130968652,
            2130968653,
            2130968654,
            2130968655,
            2130968756,
            2130968757,
            2130968758,
            2130968759,
            2130968791,
            2130968792,
            2130968831,
            2130968832,
            2130968833,
            2130968837,
            2130968838,
            2130968839,
            2130969013,
            2130969014,
            2130969015,
            2130969016,
            2130969017
    };

    /**
     * Three ids: 16842804 at index 0, then two consecutive ten-digit values.
     */
    public static final int[] attrIdSet85 = {
            16842804,
            2130968789,
            2130968790
    };

    /**
     * Two ids at indices 0 and 1.
     */
    public static final int[] attrIdSet86 = {
            2130968670,
            2130968771
    };

    /**
     * Thirty ids, indices 0 to 29: two eight-digit values, then twenty-eight ten-digit values. The
     * run 2130968741 to 2130968746 at indices 5 to 10 matches indices 3 to 8 of attrIdSet01.
     */
    public final static int[] attrIdSet87 = {
            16842927,
            16843072,
            2130968662,
            2130968719,
            2130968720,
            2130968741,
            2130968742,
            2130968743,
            2130968744,
            2130968745,
            2130968746,
            2130968974,
            2130968975,
            2130968994,
            2130968997,
            2130969000,
            2130969001,
            2130969019,
            2130969074,
            2130969075,
            2130969076,
            2130969148,
            2130969150,
            2130969151,
            2130969152,
            2130969153,
            2130969154,
            2130969155,
            2130969156,
            2130969157
    };

    /**
     * Five ids: two eight-digit values, then three ten-digit values, the first two of them
     * consecutive.
     */
    public static final int[] attrIdSet88 = {
            16842752,
            16842970,
            2130969007,
            2130969008,
            2130969138
    };

    /**
     * Three ids: 16842964 at index 0, then the consecutive pair also found at indices 0 and 1 of
     * attrIdSet38.
     */
    public static final int[] attrIdSet89 = {
            16842964,
            2130968630,
            2130968631
    };

    /**
     * Three eight-digit ids, the last two consecutive. 16842960 at index 0 also appears in
     * attrIdSet09, attrIdSet32, attrIdSet44, attrIdSet59 and attrIdSet60.
     */
    public static final int[] attrIdSet90 = {
            16842960,
            16842994,
            16842995
    };
}
