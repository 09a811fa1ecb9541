/*
 * Every INDEX constant equals its own numeric suffix, so it stays correct only while its array
 * keeps the same entry at that position. Inserting or removing an earlier id shifts every later
 * index, and each affected constant must then be renumbered. Within each array the ids are in
 * ascending order. Some arrays have constants for only a few positions and several have none. The
 * same id can appear in more than one array at different positions, so an index from one array is
 * never valid for another.
 */
package app.resource;

/**
 * Attribute id arrays, each followed by the indices that are read from it.
 */
public abstract class AttrIds {
  /**
   * Holds 29 ids, with constants for 16 positions (0-3, 7, 9, 10, 13, 15, 17, 20, 22 and 25-28).
   * The other thirteen slots have no named position.
   */
  public static final int[] ATTRS_7F040047_29 = {
          2130968647, 2130968654, 2130968655, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968936, 2130968955, 2130968956,
          2130968988, 2130969121, 2130969129, 2130969135, 2130969136, 2130969140, 2130969157, 2130969180, 2130969305, 2130969436, 2130969486, 2130969493,
          2130969494, 2130969614, 2130969618, 2130969754, 2130969768 };
  public static final int ATTRS_7F040047_29_INDEX_0 = 0;
  public static final int ATTRS_7F040047_29_INDEX_1 = 1;
  public static final int ATTRS_7F040047_29_INDEX_2 = 2;
  public static final int ATTRS_7F040047_29_INDEX_3 = 3;
  public static final int ATTRS_7F040047_29_INDEX_7 = 7;
  public static final int ATTRS_7F040047_29_INDEX_9 = 9;
  public static final int ATTRS_7F040047_29_INDEX_10 = 10;
  public static final int ATTRS_7F040047_29_INDEX_13 = 13;
  public static final int ATTRS_7F040047_29_INDEX_15 = 15;
  public static final int ATTRS_7F040047_29_INDEX_17 = 17;
  public static final int ATTRS_7F040047_29_INDEX_20 = 20;
  public static final int ATTRS_7F040047_29_INDEX_22 = 22;
  public static final int ATTRS_7F040047_29_INDEX_25 = 25;
  public static final int ATTRS_7F040047_29_INDEX_26 = 26;
  public static final int ATTRS_7F040047_29_INDEX_27 = 27;
  /**
   * This is the last valid position, because the 29 entries run from 0 to 28.
   */
  public static final int ATTRS_7F040047_29_INDEX_28 = 28;

  /**
   * A one-id array whose single id is also the first entry of ATTRS_010100B3_4, which has no index
   * constants.
   */
  public static final int[] ATTRS_010100B3_1 = {16842931};
  public static final int ATTRS_010100B3_1_INDEX_0 = 0;

  public static final int[] ATTRS_0101013F_1 = {16843071};
  public static final int ATTRS_0101013F_1_INDEX_0 = 0;

  /**
   * Zero-length array; NO_ATTRS below is a separate zero-length array, so comparing the two with
   * == gives false even though both are empty.
   */
  public static final int[] EMPTY_ATTRS = new int[0];

  /**
   * Six ids whose first two match the first two of ATTRS_7F040047_29. Here position 1 has no
   * constant, and constants cover 0 and 2-5.
   */
  public static final int[] ATTRS_7F040047_6 = {2130968647, 2130968654, 2130968806, 2130969121, 2130969618, 2130969768};
  public static final int ATTRS_7F040047_6_INDEX_0 = 0;
  public static final int ATTRS_7F040047_6_INDEX_2 = 2;
  public static final int ATTRS_7F040047_6_INDEX_3 = 3;
  public static final int ATTRS_7F040047_6_INDEX_4 = 4;
  public static final int ATTRS_7F040047_6_INDEX_5 = 5;

  /**
   * Two ids with no index constants.
   */
  public static final int[] ATTRS_7F0401BB_2 = {2130969019, 2130969164};

  /**
   * Eight ids with no index constants.
   */
  public static final int[] ATTRS_010100F2_8 = {16842994, 2130968722, 2130968725, 2130969294, 2130969295, 2130969432, 2130969557, 2130969565};

  public static final int[] NO_ATTRS = new int[0];

  /**
   * Four ids. Position 0 has no constant, and constants cover 1-3.
   */
  public static final int[] ATTRS_01010119_4 = {16843033, 2130969583, 2130969751, 2130969752};
  public static final int ATTRS_01010119_4_INDEX_1 = 1;
  public static final int ATTRS_01010119_4_INDEX_2 = 2;
  public static final int ATTRS_01010119_4_INDEX_3 = 3;

  /**
   * Four ids with no index constants.
   */
  public static final int[] ATTRS_01010142_4 = {16843074, 2130969745, 2130969746, 2130969747};

  /**
   * Seven ids with a constant for every position 0-6. The first id is also the first entry of
   * ATTRS_01010034_22 and ATTRS_01010034_29.
   */
  public static final int[] ATTRS_01010034_7 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
  public static final int ATTRS_01010034_7_INDEX_0 = 0;
  public static final int ATTRS_01010034_7_INDEX_1 = 1;
  public static final int ATTRS_01010034_7_INDEX_2 = 2;
  public static final int ATTRS_01010034_7_INDEX_3 = 3;
  public static final int ATTRS_01010034_7_INDEX_4 = 4;
  public static final int ATTRS_01010034_7_INDEX_5 = 5;
  public static final int ATTRS_01010034_7_INDEX_6 = 6;

  /**
   * Holds 22 ids, with constants for 1-15, 18 and 19. Positions 0, 16, 17, 20 and 21 have none.
   * The ids at 16, 17, 20 and 21 are also the last four entries of ATTRS_01010095_16, where they
   * sit at 12-15 and are indexed.
   */
  public static final int[] ATTRS_01010034_22 = {
          16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968968, 2130968969, 2130968970, 2130968971,
          2130968973, 2130968974, 2130968975, 2130968976, 2130968992, 2130969052, 2130969088, 2130969097, 2130969208, 2130969287,
          2130969660, 2130969715
  };
  public static final int ATTRS_01010034_22_INDEX_1 = 1;
  public static final int ATTRS_01010034_22_INDEX_2 = 2;
  public static final int ATTRS_01010034_22_INDEX_3 = 3;
  public static final int ATTRS_01010034_22_INDEX_4 = 4;
  public static final int ATTRS_01010034_22_INDEX_5 = 5;
  public static final int ATTRS_01010034_22_INDEX_6 = 6;
  public static final int ATTRS_01010034_22_INDEX_7 = 7;
  public static final int ATTRS_01010034_22_INDEX_8 = 8;
  public static final int ATTRS_01010034_22_INDEX_9 = 9;
  public static final int ATTRS_01010034_22_INDEX_10 = 10;
  public static final int ATTRS_01010034_22_INDEX_11 = 11;
  public static final int ATTRS_01010034_22_INDEX_12 = 12;
  public static final int ATTRS_01010034_22_INDEX_13 = 13;
  public static final int ATTRS_01010034_22_INDEX_14 = 14;
  public static final int ATTRS_01010034_22_INDEX_15 = 15;
  public static final int ATTRS_01010034_22_INDEX_18 = 18;
  public static final int ATTRS_01010034_22_INDEX_19 = 19;

  /**
   * Holds 127 ids, but only position 117 is named. Counting from zero, position 117 holds
   * 2130969827, so removing any earlier entry would make INDEX_117 select a different id.
   */
  public static final int[] ATTRS_01010057_127 = {
          16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
          2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
          2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
          2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
          2130968609, 2130968610, 2130968615, 2130968617, 2130968618, 2130968619, 2130968620, 2130968638,
          2130968695, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968726, 2130968727,
          2130968754, 2130968765, 2130968819, 2130968820, 2130968821, 2130968823, 2130968824, 2130968825,
          2130968826, 2130968851, 2130968853, 2130968874, 2130968905, 2130968952, 2130968953, 2130968954,
          2130968958, 2130968963, 2130968981, 2130968982, 2130968985, 2130968986, 2130968987, 2130969135,
          2130969151, 2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969297, 2130969298,
          2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969463, 2130969464,
          2130969465, 2130969485, 2130969487, 2130969501, 2130969503, 2130969504, 2130969505, 2130969529,
          2130969530, 2130969531, 2130969532, 2130969575, 2130969576, 2130969625, 2130969683, 2130969685,
          2130969686, 2130969687, 2130969689, 2130969690, 2130969691, 2130969692, 2130969703, 2130969704,
          2130969771, 2130969772, 2130969774, 2130969775, 2130969813, 2130969827, 2130969828, 2130969829,
          2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836 };
  public static final int ATTRS_01010057_127_INDEX_117 = 117;

  /**
   * One id, read at position 0.
   */
  public static final int[] ATTRS_7F04002D_1 = {2130968621};
  public static final int ATTRS_7F04002D_1_INDEX_0 = 0;

  /**
   * Four ids with no index constants.
   */
  public static final int[] ATTRS_01010108_4 = {16843016, 2130968751, 2130968752, 2130968753};

  /**
   * Four ids with a constant for every position 0-3.
   */
  public static final int[] ATTRS_01010107_4 = {16843015, 2130968719, 2130968728, 2130968729};
  public static final int ATTRS_01010107_4_INDEX_0 = 0;
  public static final int ATTRS_01010107_4_INDEX_1 = 1;
  public static final int ATTRS_01010107_4_INDEX_2 = 2;
  public static final int ATTRS_01010107_4_INDEX_3 = 3;

  /**
   * Eight ids with no index constants.
   */
  public static final int[] ATTRS_7F040039_8 = {2130968633, 2130968634, 2130968675, 2130968818, 2130968972, 2130969103, 2130969574, 2130969726};

  /**
   * Nine ids with a constant for every position 0-8.
   */
  public static final int[] ATTRS_010100AF_9 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968956, 2130968961, 2130969370, 2130969552};
  public static final int ATTRS_010100AF_9_INDEX_0 = 0;
  public static final int ATTRS_010100AF_9_INDEX_1 = 1;
  public static final int ATTRS_010100AF_9_INDEX_2 = 2;
  public static final int ATTRS_010100AF_9_INDEX_3 = 3;
  public static final int ATTRS_010100AF_9_INDEX_4 = 4;
  public static final int ATTRS_010100AF_9_INDEX_5 = 5;
  public static final int ATTRS_010100AF_9_INDEX_6 = 6;
  public static final int ATTRS_010100AF_9_INDEX_7 = 7;
  public static final int ATTRS_010100AF_9_INDEX_8 = 8;

  /**
   * Four ids with no index constants. The first matches the only entry of ATTRS_010100B3_1.
   */
  public static final int[] ATTRS_010100B3_4 = {16842931, 16842996, 16842997, 16843137};

  /**
   * Two ids, both indexed.
   */
  public static final int[] ATTRS_010102AC_2 = {16843436, 16843437};
  public static final int ATTRS_010102AC_2_INDEX_0 = 0;
  public static final int ATTRS_010102AC_2_INDEX_1 = 1;

  /**
   * Six ids, all indexed 0-5. Five of them also appear in ATTRS_01010002_23 one or more places
   * later. For example, 16842766 is at 0 here and at 1 there.
   */
  public static final int[] ATTRS_0101000E_6 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
  public static final int ATTRS_0101000E_6_INDEX_0 = 0;
  public static final int ATTRS_0101000E_6_INDEX_1 = 1;
  public static final int ATTRS_0101000E_6_INDEX_2 = 2;
  public static final int ATTRS_0101000E_6_INDEX_3 = 3;
  public static final int ATTRS_0101000E_6_INDEX_4 = 4;
  public static final int ATTRS_0101000E_6_INDEX_5 = 5;

  /**
   * Holds 23 ids with a constant for every position 0-22, so any reordering changes every
   * constant's meaning.
   */
  public static final int[] ATTRS_01010002_23 = {
          16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
          16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613,
          2130968623, 2130968889, 2130969146, 2130969147, 2130969443, 2130969550, 2130969777 };
  public static final int ATTRS_01010002_23_INDEX_0 = 0;
  public static final int ATTRS_01010002_23_INDEX_1 = 1;
  public static final int ATTRS_01010002_23_INDEX_2 = 2;
  public static final int ATTRS_01010002_23_INDEX_3 = 3;
  public static final int ATTRS_01010002_23_INDEX_4 = 4;
  public static final int ATTRS_01010002_23_INDEX_5 = 5;
  public static final int ATTRS_01010002_23_INDEX_6 = 6;
  public static final int ATTRS_01010002_23_INDEX_7 = 7;
  public static final int ATTRS_01010002_23_INDEX_8 = 8;
  public static final int ATTRS_01010002_23_INDEX_9 = 9;
  public static final int ATTRS_01010002_23_INDEX_10 = 10;
  public static final int ATTRS_01010002_23_INDEX_11 = 11;
  public static final int ATTRS_01010002_23_INDEX_12 = 12;
  public static final int ATTRS_01010002_23_INDEX_13 = 13;
  public static final int ATTRS_01010002_23_INDEX_14 = 14;
  public static final int ATTRS_01010002_23_INDEX_15 = 15;
  public static final int ATTRS_01010002_23_INDEX_16 = 16;
  public static final int ATTRS_01010002_23_INDEX_17 = 17;
  public static final int ATTRS_01010002_23_INDEX_18 = 18;
  public static final int ATTRS_01010002_23_INDEX_19 = 19;
  public static final int ATTRS_01010002_23_INDEX_20 = 20;
  public static final int ATTRS_01010002_23_INDEX_21 = 21;
  public static final int ATTRS_01010002_23_INDEX_22 = 22;

  /**
   * Nine ids, with constants only for positions 1, 5, 7 and 8.
   */
  public static final int[] ATTRS_010100AE_9 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969491, 2130969608};
  public static final int ATTRS_010100AE_9_INDEX_1 = 1;
  public static final int ATTRS_010100AE_9_INDEX_5 = 5;
  public static final int ATTRS_010100AE_9_INDEX_7 = 7;
  public static final int ATTRS_010100AE_9_INDEX_8 = 8;

  /**
   * Three ids. Positions 0 and 2 are named, and 1 is not.
   */
  public static final int[] ATTRS_01010176_3 = {16843126, 16843465, 2130969452};
  public static final int ATTRS_01010176_3_INDEX_0 = 0;
  public static final int ATTRS_01010176_3_INDEX_2 = 2;

  /**
   * One id with no index constant.
   */
  public static final int[] ATTRS_7F0403FA_1 = {2130969594};

  /**
   * Two ids, both indexed.
   */
  public static final int[] ATTRS_7F04036E_2 = {2130969454, 2130969461};
  public static final int ATTRS_7F04036E_2_INDEX_0 = 0;
  public static final int ATTRS_7F04036E_2_INDEX_1 = 1;

  /**
   * Holds 29 ids with no index constants. It shares its first id with ATTRS_01010034_7 and
   * ATTRS_01010034_22.
   */
  public static final int[] ATTRS_01010034_29 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968626, 2130968627, 2130968639, 2130968646, 2130968656, 2130968799, 2130968879, 2130968946, 2130969105, 2130969120, 2130969128, 2130969148, 2130969210, 2130969498, 2130969499, 2130969526, 2130969527, 2130969528, 2130969613, 2130969622, 2130969808, 2130969819};

  /**
   * Five ids with no index constants.
   */
  public static final int[] ATTRS_010100B2_5 = {16842930, 16843126, 16843131, 16843362, 2130969486};

  /**
   * Fourteen ids with no index constants.
   */
  public static final int[] ATTRS_01010124_14 = {16843044, 16843045, 16843074, 2130969556, 2130969577, 2130969623, 2130969624, 2130969626, 2130969737, 2130969738, 2130969739, 2130969782, 2130969794, 2130969795};

  /**
   * Holds 16 ids, with constants for 0-2 and 10-15. Positions 3-9 have none.
   */
  public static final int[] ATTRS_01010095_16 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969088, 2130969097, 2130969660, 2130969715};
  public static final int ATTRS_01010095_16_INDEX_0 = 0;
  public static final int ATTRS_01010095_16_INDEX_1 = 1;
  public static final int ATTRS_01010095_16_INDEX_2 = 2;
  public static final int ATTRS_01010095_16_INDEX_10 = 10;
  public static final int ATTRS_01010095_16_INDEX_11 = 11;
  public static final int ATTRS_01010095_16_INDEX_12 = 12;
  public static final int ATTRS_01010095_16_INDEX_13 = 13;
  public static final int ATTRS_01010095_16_INDEX_14 = 14;
  public static final int ATTRS_01010095_16_INDEX_15 = 15;

  /**
   * Holds 30 ids with a constant for every position except 1. INDEX_29 is the last valid position.
   */
  public static final int[] ATTRS_010100AF_30 = {
          16842927, 16843072, 2130968720, 2130968807, 2130968808, 2130968890, 2130968891, 2130968892,
          2130968893, 2130968894, 2130968895, 2130969305, 2130969307, 2130969362, 2130969371, 2130969433,
          2130969434, 2130969486, 2130969614, 2130969616, 2130969617, 2130969754, 2130969758, 2130969759,
          2130969760, 2130969761, 2130969762, 2130969763, 2130969765, 2130969766 };
  public static final int ATTRS_010100AF_30_INDEX_0 = 0;
  public static final int ATTRS_010100AF_30_INDEX_2 = 2;
  public static final int ATTRS_010100AF_30_INDEX_3 = 3;
  public static final int ATTRS_010100AF_30_INDEX_4 = 4;
  public static final int ATTRS_010100AF_30_INDEX_5 = 5;
  public static final int ATTRS_010100AF_30_INDEX_6 = 6;
  public static final int ATTRS_010100AF_30_INDEX_7 = 7;
  public static final int ATTRS_010100AF_30_INDEX_8 = 8;
  public static final int ATTRS_010100AF_30_INDEX_9 = 9;
  public static final int ATTRS_010100AF_30_INDEX_10 = 10;
  public static final int ATTRS_010100AF_30_INDEX_11 = 11;
  public static final int ATTRS_010100AF_30_INDEX_12 = 12;
  public static final int ATTRS_010100AF_30_INDEX_13 = 13;
  public static final int ATTRS_010100AF_30_INDEX_14 = 14;
  public static final int ATTRS_010100AF_30_INDEX_15 = 15;
  public static final int ATTRS_010100AF_30_INDEX_16 = 16;
  public static final int ATTRS_010100AF_30_INDEX_17 = 17;
  public static final int ATTRS_010100AF_30_INDEX_18 = 18;
  public static final int ATTRS_010100AF_30_INDEX_19 = 19;
  public static final int ATTRS_010100AF_30_INDEX_20 = 20;
  public static final int ATTRS_010100AF_30_INDEX_21 = 21;
  public static final int ATTRS_010100AF_30_INDEX_22 = 22;
  public static final int ATTRS_010100AF_30_INDEX_23 = 23;
  public static final int ATTRS_010100AF_30_INDEX_24 = 24;
  public static final int ATTRS_010100AF_30_INDEX_25 = 25;
  public static final int ATTRS_010100AF_30_INDEX_26 = 26;
  public static final int ATTRS_010100AF_30_INDEX_27 = 27;
  public static final int ATTRS_010100AF_30_INDEX_28 = 28;
  public static final int ATTRS_010100AF_30_INDEX_29 = 29;

  /**
   * Five ids with no index constants.
   */
  public static final int[] ATTRS_01010000_5 = {16842752, 16842970, 2130969456, 2130969459, 2130969725};

  /**
   * Three ids, all indexed.
   */
  public static final int[] ATTRS_010100D4_3 = {16842964, 2130968656, 2130968657};
  public static final int ATTRS_010100D4_3_INDEX_0 = 0;
  public static final int ATTRS_010100D4_3_INDEX_1 = 1;
  public static final int ATTRS_010100D4_3_INDEX_2 = 2;

  /**
   * Three ids, all indexed. The first, 16842960, is at 1 in ATTRS_0101000E_6 and at 2 in
   * ATTRS_01010002_23.
   */
  public static final int[] ATTRS_010100D0_3 = {16842960, 16842994, 16842995};
  public static final int ATTRS_010100D0_3_INDEX_0 = 0;
  public static final int ATTRS_010100D0_3_INDEX_1 = 1;
  public static final int ATTRS_010100D0_3_INDEX_2 = 2;
}
