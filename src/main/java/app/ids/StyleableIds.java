/*
 * Keeps two kinds of static data: a long run of int constants holding small non-negative
 * positions, and a set of int arrays of identifiers. The positions range from 0 to 124, and many
 * repeat, so one value is shared by several names. The arrays are built once, when the class is
 * initialized. The largest arrays hold 125, 30 and 29 entries. There are no methods; callers read
 * an array and pick an element by position.
 */
package app.ids;

public final class StyleableIds {

    // Index constants for styleable attributes
    public static final int idxA = 2;
    /**
     * Each of these is a compile-time constant, so the compiler copies its value into every class
     * that reads it; after one is changed, the classes using it must be recompiled or they keep
     * the old number.
     */
    public static final int idxA0 = 0;
    public static final int idxA1 = 1;
    public static final int idxA3 = 14;
    public static final int idxB = 3;
    public static final int idxB0 = 1;
    public static final int idxB1 = 2;
    public static final int idxB2 = 0;
    public static final int idxB3 = 15;
    public static final int idxC = 4;
    /**
     * Names sharing a letter do not share a range: idxC0 is 84 while idxC1 is 3 and idxC3 is 16,
     * so a value can't be inferred from a neighbouring name.
     */
    public static final int idxC0 = 84;
    public static final int idxC1 = 3;
    public static final int idxC2 = 1;
    public static final int idxC3 = 16;
    public static final int idxD = 5;
    public static final int idxD0 = 114;
    public static final int idxD1 = 4;
    public static final int idxD2 = 2;
    public static final int idxD3 = 17;
    public static final int idxE0 = 115;
    public static final int idxE1 = 5;
    public static final int idxE2 = 3;
    public static final int idxE3 = 18;
    public static final int idxF0 = 116;
    public static final int idxF1 = 6;
    public static final int idxF2 = 4;
    public static final int idxF3 = 19;
    /**
     * Values restart at 0 here. Several names hold the same number (idxG, idxJ2, idxP0 and idxR3
     * are all 0), so a number can't be traced back to a single name.
     */
    public static final int idxG = 0;
    public static final int idxG0 = 117;
    public static final int idxG1 = 7;
    public static final int idxG3 = 20;
    public static final int idxH = 1;
    public static final int idxH0 = 118;
    public static final int idxH1 = 8;
    public static final int idxH3 = 21;
    public static final int idxI = 2;
    public static final int idxI0 = 119;
    public static final int idxI1 = 9;
    public static final int idxI3 = 22;
    public static final int idxJ = 3;
    public static final int idxJ0 = 120;
    public static final int idxJ1 = 10;
    public static final int idxJ2 = 0;
    public static final int idxJ3 = 23;
    public static final int idxK = 4;
    public static final int idxK0 = 121;
    public static final int idxK1 = 11;
    public static final int idxK2 = 1;
    public static final int idxK3 = 24;
    public static final int idxL = 5;
    public static final int idxL0 = 122;
    public static final int idxL1 = 12;
    public static final int idxL2 = 2;
    public static final int idxL3 = 25;
    public static final int idxM = 6;
    public static final int idxM0 = 123;
    public static final int idxM1 = 13;
    public static final int idxM2 = 3;
    public static final int idxM3 = 26;
    public static final int idxN = 7;
    /**
     * 124 is the largest value among all the index constants here; attrIdsZ0 below has 125
     * entries, which makes 124 exactly its last position.
     */
    public static final int idxN0 = 124;
    public static final int idxN1 = 14;
    public static final int idxN2 = 4;
    public static final int idxN3 = 27;
    public static final int idxO1 = 15;
    public static final int idxO2 = 5;
    public static final int idxO3 = 28;
    /**
     * idxP0 drops back to 0 after idxN0 reached 124, and no suffix-0 name exists for the letter O,
     * so gaps in the lettering occur throughout.
     */
    public static final int idxP0 = 0;
    public static final int idxP1 = 16;
    public static final int idxP2 = 6;
    /**
     * 29 is the highest value carried by any name ending in 3; attrIdsM3 below has 30 entries, so
     * 29 is its final slot.
     */
    public static final int idxP3 = 29;
    public static final int idxQ1 = 17;
    public static final int idxQ2 = 7;
    public static final int idxR1 = 18;
    public static final int idxR2 = 8;
    /**
     * From here the suffix-3 values restart more than once (0 here, 4 at idxS3, then 0 again at
     * idxU3 and idxY3), so they do not form one ascending list.
     */
    public static final int idxR3 = 0;
    public static final int idxS = 1;
    public static final int idxS0 = 0;
    public static final int idxS1 = 19;
    public static final int idxS2 = 9;
    public static final int idxS3 = 4;
    public static final int idxT = 2;
    public static final int idxT0 = 1;
    public static final int idxT1 = 20;
    public static final int idxT2 = 10;
    public static final int idxU = 3;
    public static final int idxU0 = 2;
    public static final int idxU1 = 21;
    public static final int idxU2 = 11;
    public static final int idxU3 = 0;
    public static final int idxV0 = 3;
    public static final int idxV1 = 22;
    public static final int idxV2 = 12;
    public static final int idxV3 = 1;
    /**
     * The unsuffixed names restart as well: idxN reached 7, while idxW, idxLowerB, idxLowerU,
     * idxLowerW and idxLowerZ are all 0.
     */
    public static final int idxW = 0;
    public static final int idxW2 = 13;
    public static final int idxW3 = 2;
    public static final int idxX = 1;
    public static final int idxX1 = 1;
    public static final int idxY = 2;
    public static final int idxY1 = 5;
    public static final int idxY2 = 0;
    public static final int idxY3 = 0;
    public static final int idxZ = 3;
    public static final int idxZ1 = 7;
    public static final int idxZ2 = 1;
    public static final int idxZ3 = 1;
    /**
     * The lower-case block reuses the same suffix pattern. idxLowerA2, idxLowerA3 and idxLowerA4
     * hold 8, 2 and 2, and idxLowerA4 is the only name ending in 4.
     */
    public static final int idxLowerA2 = 8;
    public static final int idxLowerA3 = 2;
    public static final int idxLowerA4 = 2;
    public static final int idxLowerB = 0;
    public static final int idxLowerB0 = 0;
    public static final int idxLowerB3 = 3;
    public static final int idxLowerC = 1;
    public static final int idxLowerC0 = 1;
    public static final int idxLowerC1 = 0;
    public static final int idxLowerC2 = 0;
    public static final int idxLowerC3 = 6;
    public static final int idxLowerD = 2;
    public static final int idxLowerD0 = 2;
    public static final int idxLowerD1 = 1;
    public static final int idxLowerD2 = 2;
    public static final int idxLowerD3 = 7;
    public static final int idxLowerE = 3;
    public static final int idxLowerE0 = 3;
    public static final int idxLowerE1 = 2;
    public static final int idxLowerE3 = 8;
    /**
     * idxLowerF skips from idxLowerE's 3 to 7. Later unsuffixed lower-case names climb to 28 at
     * idxLowerS, which is the last position of the 29-entry array that opens the array section.
     */
    public static final int idxLowerF = 7;
    public static final int idxLowerF0 = 4;
    public static final int idxLowerF1 = 3;
    public static final int idxLowerF3 = 9;
    public static final int idxLowerG = 9;
    public static final int idxLowerG0 = 5;
    public static final int idxLowerG1 = 4;
    public static final int idxLowerG2 = 0;
    public static final int idxLowerG3 = 10;
    public static final int idxLowerH = 10;
    public static final int idxLowerH0 = 6;
    public static final int idxLowerH1 = 5;
    public static final int idxLowerH2 = 1;
    public static final int idxLowerH3 = 11;
    public static final int idxLowerI = 12;
    public static final int idxLowerI1 = 6;
    public static final int idxLowerI3 = 12;
    public static final int idxLowerJ = 13;
    public static final int idxLowerJ0 = 1;
    public static final int idxLowerJ1 = 7;
    public static final int idxLowerJ2 = 0;
    public static final int idxLowerJ3 = 13;
    public static final int idxLowerK = 14;
    public static final int idxLowerK0 = 2;
    public static final int idxLowerK1 = 8;
    public static final int idxLowerK2 = 1;
    public static final int idxLowerK3 = 14;
    public static final int idxLowerL = 15;
    public static final int idxLowerL0 = 3;
    public static final int idxLowerL2 = 2;
    public static final int idxLowerL3 = 15;
    public static final int idxLowerM = 17;
    public static final int idxLowerM0 = 4;
    /**
     * Suffix-1 values among the lower-case names restart at 0 here, after climbing to 8 at
     * idxLowerK1. idxLowerN1 then jumps straight to 3, and the values restart at 0 again at
     * idxLowerP1, idxLowerS1 and idxLowerZ1.
     */
    public static final int idxLowerM1 = 0;
    public static final int idxLowerM2 = 3;
    public static final int idxLowerN = 20;
    public static final int idxLowerN0 = 5;
    public static final int idxLowerN1 = 3;
    public static final int idxLowerN2 = 4;
    public static final int idxLowerN3 = 0;
    public static final int idxLowerO = 22;
    public static final int idxLowerO0 = 6;
    public static final int idxLowerO2 = 5;
    public static final int idxLowerO3 = 2;
    public static final int idxLowerP = 25;
    public static final int idxLowerP0 = 7;
    public static final int idxLowerP1 = 0;
    public static final int idxLowerP2 = 6;
    public static final int idxLowerP3 = 3;
    public static final int idxLowerQ = 26;
    public static final int idxLowerQ0 = 8;
    public static final int idxLowerQ1 = 1;
    public static final int idxLowerQ2 = 7;
    public static final int idxLowerQ3 = 4;
    public static final int idxLowerR = 27;
    public static final int idxLowerR0 = 9;
    public static final int idxLowerR2 = 8;
    public static final int idxLowerR3 = 5;
    public static final int idxLowerS = 28;
    public static final int idxLowerS0 = 10;
    public static final int idxLowerS1 = 0;
    public static final int idxLowerS2 = 9;
    public static final int idxLowerS3 = 6;
    public static final int idxLowerT0 = 11;
    public static final int idxLowerT1 = 1;
    public static final int idxLowerT2 = 10;
    public static final int idxLowerT3 = 7;
    public static final int idxLowerU = 0;
    public static final int idxLowerU0 = 12;
    public static final int idxLowerU1 = 2;
    public static final int idxLowerU2 = 11;
    public static final int idxLowerU3 = 8;
    public static final int idxLowerV0 = 13;
    public static final int idxLowerV1 = 3;
    public static final int idxLowerV2 = 12;
    public static final int idxLowerV3 = 9;
    public static final int idxLowerW = 0;
    public static final int idxLowerW0 = 14;
    public static final int idxLowerW1 = 4;
    public static final int idxLowerW2 = 13;
    public static final int idxLowerW3 = 10;
    /**
     * The suffix-0 lower-case run climbs by one from idxLowerJ0 up to 14 at idxLowerW0, then skips
     * 15 and 16; no lower-case suffix-0 name carries either of those values.
     */
    public static final int idxLowerX0 = 17;
    public static final int idxLowerX1 = 5;
    public static final int idxLowerX2 = 14;
    public static final int idxLowerX3 = 11;
    public static final int idxLowerY0 = 18;
    public static final int idxLowerY2 = 15;
    public static final int idxLowerY3 = 12;
    public static final int idxLowerZ = 0;
    public static final int idxLowerZ1 = 0;
    public static final int idxLowerZ2 = 16;
    public static final int idxLowerZ3 = 13;

    // Styleable attribute arrays
    public static final int[] attrIds = new int[] {
        0x7f040032,
        0x7f040034,
        0x7f040035,
        0x7f0400a5,
        0x7f0400a6,
        0x7f0400a7,
        0x7f0400a8,
        0x7f0400a9,
        0x7f0400aa,
        0x7f0400b8,
        0x7f0400be,
        0x7f0400bf,
        0x7f0400d3,
        0x7f0400fe,
        0x7f040103,
        0x7f040108,
        0x7f040109,
        0x7f04010b,
        0x7f04011a,
        0x7f040126,
        0x7f04018e,
        0x7f0401aa,
        0x7f0401bb,
        0x7f0401bf,
        0x7f0401c0,
        0x7f0401f2,
        0x7f0401f5,
        0x7f04023c,
        0x7f040246,
    };
    /**
     * The array just above has 29 entries, so its positions run from 0 to 28. Its last value is
     * followed by a trailing comma, which Java accepts without adding an element. The single value
     * here is also the first entry of attrIdsL1 further down.
     */
    public static final int[] themeAttrIds = new int[] {
        0x10100b3
    };
    /**
     * A single-entry array: position 0 is its only valid index, and any other position throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdsV = new int[] {
        0x101013f
    };
    /**
     * Holds no elements, so its length is 0, a loop over it runs zero times, and reading any
     * position throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] emptyIds = new int[] {
    };
    /**
     * Entries are in strictly ascending numeric order, as in every multi-entry array here.
     * Inserting a value shifts each later entry up one place, so any position number pointing past
     * it would then read a different value. Five of its six values also appear in the array that
     * opens this section.
     */
    public static final int[] attrIdsY = new int[] {
        0x7f040032,
        0x7f040034,
        0x7f04008e,
        0x7f0400fe,
        0x7f0401f5,
        0x7f040246
    };
    public static final int[] attrIdsE = new int[] {
        0x7f0400d9,
        0x7f04011b
    };
    /**
     * One 0x0101-prefixed value comes before seven 0x7f04-prefixed ones; the ascending order
     * places the lower prefix first, here and in every mixed array below.
     */
    public static final int[] attrIdsF = new int[] {
        0x10100f2,
        0x7f040057,
        0x7f040058,
        0x7f040182,
        0x7f040183,
        0x7f0401a6,
        0x7f0401d7,
        0x7f0401d8
    };
    /**
     * Holds exactly the same six values, in the same order, as attrIdsG2 below. The two are
     * separate array objects, so writing an element in one leaves the other unchanged.
     */
    public static final int[] attrIdsO = new int[] {
        0x101011c,
        0x1010194,
        0x1010195,
        0x1010196,
        0x101030c,
        0x101030d
    };
    /**
     * Its second value is also the first entry of attrIdsQ and the only entry of attrIdsH2, and
     * its first recurs in attrIdsR1Arr, attrIdsY1Arr and attrIdsX3.
     */
    public static final int[] attrIdsP = new int[] {
        0x10100d0,
        0x1010199
    };
    public static final int[] attrIdsQ = new int[] {
        0x1010199,
        0x1010449,
        0x101044a,
        0x101044b
    };
    public static final int[] attrIdsR = new int[] {
        0x1010119,
        0x7f0401e2,
        0x7f04023a,
        0x7f04023b
    };
    /**
     * Has the same shape as attrIdsR above: one 0x0101-prefixed value followed by three
     * 0x7f04-prefixed ones. Its first value also opens attrIdsI2Arr.
     */
    public static final int[] attrIdsCapV = new int[] {
        0x1010142,
        0x7f040237,
        0x7f040238,
        0x7f040239
    };
    /**
     * Seven entries, at positions 0 to 6; its first value is also the first entry of attrIdsI0
     * below.
     */
    public static final int[] attrIdsA0 = new int[] {
        0x1010034,
        0x101016d,
        0x101016e,
        0x101016f,
        0x1010170,
        0x1010392,
        0x1010393
    };
    /**
     * 21 entries, at positions 0 to 20. Its values 0x7f0400f0, 0x7f0400f8, 0x7f040216 and
     * 0x7f040230 are also the last four entries of attrIdsX2, in the same order.
     */
    public static final int[] attrIdsI0 = new int[] {
        0x1010034,
        0x7f04002d,
        0x7f04002e,
        0x7f04002f,
        0x7f040030,
        0x7f040031,
        0x7f0400c4,
        0x7f0400c5,
        0x7f0400c6,
        0x7f0400c7,
        0x7f0400c9,
        0x7f0400ca,
        0x7f0400cb,
        0x7f0400cc,
        0x7f0400ed,
        0x7f0400f0,
        0x7f0400f8,
        0x7f04012e,
        0x7f04017c,
        0x7f040216,
        0x7f040230
    };
    /**
     * The largest array here, with 125 entries at positions 0 to 124, plus a trailing comma that
     * adds nothing. The ascending run has gaps (0x7f04000d is absent between 0x7f04000c and
     * 0x7f04000e), so a value's position can't be computed from the value itself.
     */
    public static final int[] attrIdsZ0 = new int[] {
        0x1010057,
        0x10100ae,
        0x7f040000,
        0x7f040001,
        0x7f040002,
        0x7f040003,
        0x7f040004,
        0x7f040005,
        0x7f040006,
        0x7f040007,
        0x7f040008,
        0x7f040009,
        0x7f04000a,
        0x7f04000b,
        0x7f04000c,
        0x7f04000e,
        0x7f04000f,
        0x7f040010,
        0x7f040011,
        0x7f040012,
        0x7f040013,
        0x7f040014,
        0x7f040015,
        0x7f040016,
        0x7f040017,
        0x7f040018,
        0x7f040019,
        0x7f04001a,
        0x7f04001b,
        0x7f04001c,
        0x7f04001d,
        0x7f04001e,
        0x7f040021,
        0x7f040022,
        0x7f040023,
        0x7f040024,
        0x7f040025,
        0x7f04002c,
        0x7f040042,
        0x7f040050,
        0x7f040051,
        0x7f040052,
        0x7f040053,
        0x7f040054,
        0x7f04005a,
        0x7f04005b,
        0x7f04006e,
        0x7f040073,
        0x7f040094,
        0x7f040095,
        0x7f040096,
        0x7f040097,
        0x7f040098,
        0x7f040099,
        0x7f04009a,
        0x7f04009b,
        0x7f04009c,
        0x7f04009f,
        0x7f0400b1,
        0x7f0400bb,
        0x7f0400bc,
        0x7f0400bd,
        0x7f0400c0,
        0x7f0400c2,
        0x7f0400ce,
        0x7f0400cf,
        0x7f0400d0,
        0x7f0400d1,
        0x7f0400d2,
        0x7f040108,
        0x7f040119,
        0x7f04017e,
        0x7f04017f,
        0x7f040180,
        0x7f040181,
        0x7f040184,
        0x7f040185,
        0x7f040186,
        0x7f040187,
        0x7f040188,
        0x7f040189,
        0x7f04018a,
        0x7f04018b,
        0x7f04018c,
        0x7f0401b2,
        0x7f0401b3,
        0x7f0401b4,
        0x7f0401ba,
        0x7f0401bc,
        0x7f0401c3,
        0x7f0401c4,
        0x7f0401c5,
        0x7f0401c6,
        0x7f0401cf,
        0x7f0401d0,
        0x7f0401d1,
        0x7f0401d2,
        0x7f0401df,
        0x7f0401e0,
        0x7f0401f9,
        0x7f040221,
        0x7f040222,
        0x7f040223,
        0x7f040224,
        0x7f040226,
        0x7f040227,
        0x7f040228,
        0x7f040229,
        0x7f04022c,
        0x7f04022d,
        0x7f040248,
        0x7f040249,
        0x7f04024a,
        0x7f04024b,
        0x7f04025b,
        0x7f04025d,
        0x7f04025e,
        0x7f04025f,
        0x7f040260,
        0x7f040261,
        0x7f040262,
        0x7f040263,
        0x7f040264,
        0x7f040265,
        0x7f040266,
    };
    public static final int[] attrIdsO0 = new int[] {
        0x7f040026
    };
    /**
     * Three entries; the first is also the first entry of attrIdsA1.
     */
    public static final int[] attrIdsQ0 = new int[] {
        0x10101a5,
        0x101031f,
        0x7f040027
    };
    public static final int[] attrIdsR0 = new int[] {
        0x1010107,
        0x7f040055,
        0x7f04005c,
        0x7f04005d
    };
    public static final int[] attrIdsW0 = new int[] {
        0x7f04002a,
        0x7f04002b,
        0x7f040038,
        0x7f040093,
        0x7f0400c8,
        0x7f0400fb,
        0x7f0401de,
        0x7f040233
    };
    /**
     * The six values are consecutive, so each one equals the first plus its position: position 3
     * holds 0x7f0400f1 + 3 = 0x7f0400f4. This holds only while no entry is added or dropped.
     */
    public static final int[] attrIdsX0 = new int[] {
        0x7f0400f1,
        0x7f0400f2,
        0x7f0400f3,
        0x7f0400f4,
        0x7f0400f5,
        0x7f0400f6
    };
    public static final int[] attrIdsY0 = new int[] {
        0x1010532,
        0x1010533,
        0x101053f,
        0x101056f,
        0x1010570,
        0x7f0400ef,
        0x7f0400f7,
        0x7f0400f8,
        0x7f0400f9,
        0x7f040250
    };
    /**
     * Twelve entries, all 0x0101-prefixed; despite the similar name, it shares no value with
     * attrIdsZ0 above.
     */
    public static final int[] attrIdsZ0Alt = new int[] {
        0x101019d,
        0x101019e,
        0x10101a1,
        0x10101a2,
        0x10101a3,
        0x10101a4,
        0x1010201,
        0x101020b,
        0x1010510,
        0x1010511,
        0x1010512,
        0x1010513
    };
    public static final int[] attrIdsA1 = new int[] {
        0x10101a5,
        0x1010514
    };
    public static final int[] attrIdsB1 = new int[] {
        0x10100af,
        0x10100c4,
        0x1010126,
        0x1010127,
        0x1010128,
        0x7f0400bf,
        0x7f0400c1,
        0x7f0401a4,
        0x7f0401d4
    };
    /**
     * Its first value matches the only entry of themeAttrIds, but the two are separate arrays.
     */
    public static final int[] attrIdsL1 = new int[] {
        0x10100b3,
        0x10100f4,
        0x10100f5,
        0x1010181
    };
    public static final int[] attrIdsO1Arr = new int[] {
        0x10102ac,
        0x10102ad
    };
    public static final int[] attrIdsR1Arr = new int[] {
        0x101000e,
        0x10100d0,
        0x1010194,
        0x10101de,
        0x10101df,
        0x10101e0
    };
    /**
     * 23 entries. Five of attrIdsR1Arr's six values recur here in the same relative order, but
     * 0x10101e0 does not; 0x10101e1 follows 0x10101df instead.
     */
    public static final int[] attrIdsY1Arr = new int[] {
        0x1010002,
        0x101000e,
        0x10100d0,
        0x1010106,
        0x1010194,
        0x10101de,
        0x10101df,
        0x10101e1,
        0x10101e2,
        0x10101e3,
        0x10101e4,
        0x10101e5,
        0x101026f,
        0x7f04000d,
        0x7f04001f,
        0x7f040020,
        0x7f040028,
        0x7f0400a4,
        0x7f040111,
        0x7f040112,
        0x7f0401ac,
        0x7f0401d3,
        0x7f04024c
    };
    /**
     * Nine entries; its first value is also the second entry of attrIdsZ0.
     */
    public static final int[] attrIdsW1 = new int[] {
        0x10100ae,
        0x101012c,
        0x101012d,
        0x101012e,
        0x101012f,
        0x1010130,
        0x1010131,
        0x7f0401bd,
        0x7f0401f0
    };
    /**
     * Its first value also sits at position 1 of attrIdsA2.
     */
    public static final int[] attrIdsB2 = new int[] {
        0x1010176,
        0x10102c9,
        0x7f0401ad
    };
    public static final int[] attrIdsE2 = new int[] {
        0x7f0401e4
    };
    public static final int[] attrIdsF2 = new int[] {
        0x7f0401ae,
        0x7f0401b1
    };
    /**
     * 17 entries; its first value also sits at position 1 of attrIdsQ3.
     */
    public static final int[] attrIdsI2 = new int[] {
        0x10100da,
        0x101011f,
        0x1010220,
        0x1010264,
        0x7f040087,
        0x7f0400a0,
        0x7f0400b9,
        0x7f0400fc,
        0x7f040116,
        0x7f040133,
        0x7f0401c1,
        0x7f0401c2,
        0x7f0401cd,
        0x7f0401ce,
        0x7f0401f1,
        0x7f0401f6,
        0x7f04025c
    };
    public static final int[] attrIdsA2 = new int[] {
        0x10100b2,
        0x1010176,
        0x101017b,
        0x1010262,
        0x7f0401bb
    };
    /**
     * Has the same contents as attrIdsO. Each list is written out separately, so editing one
     * leaves the other as it was.
     */
    public static final int[] attrIdsG2 = new int[] {
        0x101011c,
        0x1010194,
        0x1010195,
        0x1010196,
        0x101030c,
        0x101030d
    };
    public static final int[] attrIdsH2 = new int[] {
        0x1010199
    };
    /**
     * 14 entries, at positions 0 to 13: three 0x0101-prefixed values followed by eleven
     * 0x7f04-prefixed ones.
     */
    public static final int[] attrIdsI2Arr = new int[] {
        0x1010124,
        0x1010125,
        0x1010142,
        0x7f0401d6,
        0x7f0401e1,
        0x7f0401f7,
        0x7f0401f8,
        0x7f0401fa,
        0x7f040234,
        0x7f040235,
        0x7f040236,
        0x7f04024d,
        0x7f04024e,
        0x7f04024f
    };
    /**
     * 16 entries, at positions 0 to 15. The first twelve are 0x0101-prefixed, and the last four
     * are shared with attrIdsI0.
     */
    public static final int[] attrIdsX2 = new int[] {
        0x1010095,
        0x1010096,
        0x1010097,
        0x1010098,
        0x101009a,
        0x101009b,
        0x1010161,
        0x1010162,
        0x1010163,
        0x1010164,
        0x10103ac,
        0x1010585,
        0x7f0400f0,
        0x7f0400f8,
        0x7f040216,
        0x7f040230
    };
    /**
     * 30 entries, at positions 0 to 29, with a trailing comma that adds no element. Its run
     * 0x7f0400a5 to 0x7f0400aa, as well as 0x7f04018e, 0x7f0401bb, 0x7f0401f2 and 0x7f04023c, also
     * occur in the array that opens this section.
     */
    public static final int[] attrIdsM3 = new int[] {
        0x10100af,
        0x1010140,
        0x7f040056,
        0x7f04008f,
        0x7f040090,
        0x7f0400a5,
        0x7f0400a6,
        0x7f0400a7,
        0x7f0400a8,
        0x7f0400a9,
        0x7f0400aa,
        0x7f04018e,
        0x7f04018f,
        0x7f0401a2,
        0x7f0401a5,
        0x7f0401a8,
        0x7f0401a9,
        0x7f0401bb,
        0x7f0401f2,
        0x7f0401f3,
        0x7f0401f4,
        0x7f04023c,
        0x7f04023e,
        0x7f04023f,
        0x7f040240,
        0x7f040241,
        0x7f040242,
        0x7f040243,
        0x7f040244,
        0x7f040245,
    };
    /**
     * Five entries; the trailing comma after the last one does not change the length.
     */
    public static final int[] attrIdsQ3 = new int[] {
        0x1010000,
        0x10100da,
        0x7f0401af,
        0x7f0401b0,
        0x7f040232,
    };
    /**
     * Three entries; the trailing comma leaves the length at 3.
     */
    public static final int[] attrIdsT3 = new int[] {
        0x10100d4,
        0x7f040036,
        0x7f040037,
    };
    /**
     * Three entries, length 3 despite the trailing comma. 0x10100d0 at position 0 also appears in
     * attrIdsP, attrIdsR1Arr and attrIdsY1Arr, and 0x10100f2 at position 1 also opens attrIdsF.
     */
    public static final int[] attrIdsX3 = new int[] {
        0x10100d0,
        0x10100f2,
        0x10100f3,
    };
}
