/*
 * Holds only constants: int arrays and single int positions, with no declared methods and no
 * run-time work beyond the static initialisers that build the arrays. Each int field is a
 * compile-time constant, so Java copies its value into every class that reads it, and changing one
 * means recompiling those readers; array fields are read at run time instead. Each array object is
 * shared by all readers, because final fixes only the reference and not the elements. A position
 * is usable only against an array longer than it; position 5 reads the sixth entry.
 */
package app.resources;

/**
 * Attribute resource ids of styleables and the indices of single attributes inside them.
 */
public final class AttributeIds {
	/**
	 * Has 29 entries, so valid positions run 0 to 28. Counting from the start, position 3 holds
	 * 2130968863 and position 13 holds 2130969103.
	 */
	public static final int[] styleable_a = new int[]{
			2130968653, 2130968661, 2130968662, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867,
			2130968868, 2130968906, 2130968937, 2130968938, 2130968977, 2130969103, 2130969110, 2130969116,
			2130969117, 2130969121, 2130969145, 2130969170, 2130969305, 2130969453, 2130969518, 2130969537,
			2130969538, 2130969666, 2130969670, 2130969809, 2130969824};
	/**
	 * Capital letters with suffix 0 rise by one per letter, from A0 = 3 through Z0 = 28, giving 26
	 * constants with no gaps in this run.
	 */
	public static final int attrIndex_A0 = 3;
	/**
	 * Suffix 1 rises by one from A1 = 4 to T1 = 23, then starts again at V1 = 0 and W1 = 1. A
	 * reader cannot tell which run a value came from, only its number.
	 */
	public static final int attrIndex_A1 = 4;
	/**
	 * A2 and A3 both hold 15, as B2 and B3 both hold 16. Being separate constants, either one can
	 * change without affecting the other.
	 */
	public static final int attrIndex_A2 = 15;
	public static final int attrIndex_A3 = 15;
	/**
	 * Zero addresses the first entry, so it works against any non-empty array. Against a
	 * zero-length array such as styleable_d it throws ArrayIndexOutOfBoundsException like any
	 * other position.
	 */
	public static final int attrIndex_A4 = 0;
	/**
	 * Suffix 6 rises from A6 = 8 to R6 = 25, then restarts at T6 = 0 and climbs to Z6 = 6.
	 */
	public static final int attrIndex_A6 = 8;
	/**
	 * Suffix 7 climbs from A7 = 17 to Z7 = 42. Reading position 42 needs at least 43 entries;
	 * styleable_x0 has exactly 43, so 42 is its last valid position.
	 */
	public static final int attrIndex_A7 = 17;
	/**
	 * Holds one entry, so only position 0 is valid here. Any other value, B0 = 4 for example,
	 * raises ArrayIndexOutOfBoundsException when used on this array.
	 */
	public static final int[] styleable_b = new int[]{
			16842931};
	public static final int attrIndex_B0 = 4;
	public static final int attrIndex_B1 = 5;
	public static final int attrIndex_B2 = 16;
	public static final int attrIndex_B3 = 16;
	public static final int attrIndex_B4 = 1;
	public static final int attrIndex_B6 = 9;
	public static final int attrIndex_B7 = 18;
	/**
	 * Its single value, 16843071, is also the first entry of styleable_u0 and appears in
	 * styleable_Z1, styleable_c2, styleable_a2 and styleable_i7, each time at a different
	 * position.
	 */
	public static final int[] styleable_c = new int[]{
			16843071};
	public static final int attrIndex_C0 = 5;
	public static final int attrIndex_C1 = 6;
	public static final int attrIndex_C3 = 19;
	public static final int attrIndex_C6 = 10;
	public static final int attrIndex_C7 = 19;
	/**
	 * Zero length: any indexed read throws ArrayIndexOutOfBoundsException, and a for-each loop
	 * over it runs no iterations. styleable_y has the same shape.
	 */
	public static final int[] styleable_d = new int[]{};
	public static final int attrIndex_D0 = 6;
	public static final int attrIndex_D1 = 7;
	public static final int attrIndex_D2 = 0;
	public static final int attrIndex_D3 = 20;
	public static final int attrIndex_D6 = 11;
	public static final int attrIndex_D7 = 20;
	/**
	 * Has 6 entries, positions 0 to 5. Five of its values also sit in styleable_a but at other
	 * positions: 2130969103 is position 3 here and 13 there. A position therefore only means
	 * something for one particular array.
	 */
	public static final int[] styleable_e = new int[]{
			2130968653, 2130968661, 2130968800, 2130969103, 2130969670, 2130969824};
	public static final int attrIndex_E0 = 7;
	public static final int attrIndex_E1 = 8;
	public static final int attrIndex_E3 = 21;
	public static final int attrIndex_E4 = 0;
	public static final int attrIndex_E6 = 12;
	public static final int attrIndex_E7 = 21;
	/**
	 * Two entries, so positions 0 and 1 only.
	 */
	public static final int[] styleable_f = new int[]{
			2130969008, 2130969151};
	/**
	 * Capital letters with no suffix count up from F = 0 to Q = 11, one per letter; U = 0 and V =
	 * 1 then start a new short run.
	 */
	public static final int attrIndex_F = 0;
	public static final int attrIndex_F0 = 8;
	public static final int attrIndex_F1 = 9;
	public static final int attrIndex_F4 = 1;
	/**
	 * Suffix 5 starts at F5 = 0, restarts at I5 = 0 and climbs to R5 = 9.
	 */
	public static final int attrIndex_F5 = 0;
	public static final int attrIndex_F6 = 13;
	public static final int attrIndex_F7 = 22;
	/**
	 * Has 8 entries, positions 0 to 7. Its first value is the only one below 2130968716.
	 */
	public static final int[] styleable_g = new int[]{
			16842994, 2130968716, 2130968717, 2130969294, 2130969295, 2130969448, 2130969609, 2130969615};
	public static final int attrIndex_G = 1;
	public static final int attrIndex_G0 = 9;
	public static final int attrIndex_G1 = 10;
	/**
	 * Suffix 3 restarts here at G3 = 0 and continues H3 = 1, I3 = 2. It restarts again at K3 = 1,
	 * and later goes from N3 = 4 to O3 = 6, so no capital suffix-3 constant in that run equals 5.
	 */
	public static final int attrIndex_G3 = 0;
	public static final int attrIndex_G4 = 2;
	public static final int attrIndex_G6 = 14;
	public static final int attrIndex_G7 = 23;
	/**
	 * Its six values match styleable_i6 entry for entry and in the same order. They are still two
	 * array objects: == compares false, Arrays.equals compares true, and a write into one leaves
	 * the other unchanged.
	 */
	public static final int[] styleable_h = new int[]{
			16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int attrIndex_H = 2;
	public static final int attrIndex_H0 = 10;
	public static final int attrIndex_H1 = 11;
	public static final int attrIndex_H3 = 1;
	public static final int attrIndex_H6 = 15;
	public static final int attrIndex_H7 = 24;
	/**
	 * Two entries. Its second value, 16843161, is the first entry of styleable_j and the only
	 * entry of styleable_j6.
	 */
	public static final int[] styleable_i = new int[]{
			16842960, 16843161};
	public static final int attrIndex_I = 3;
	public static final int attrIndex_I0 = 11;
	public static final int attrIndex_I1 = 12;
	/**
	 * I2, J2 and K2 count 0, 1, 2, so together they cover the first three positions of any array
	 * with at least three entries.
	 */
	public static final int attrIndex_I2 = 0;
	public static final int attrIndex_I3 = 2;
	public static final int attrIndex_I4 = 0;
	public static final int attrIndex_I5 = 0;
	public static final int attrIndex_I6 = 16;
	public static final int attrIndex_I7 = 25;
	/**
	 * Four entries, positions 0 to 3. Its first value equals the last value of styleable_i.
	 */
	public static final int[] styleable_j = new int[]{
			16843161, 16843849, 16843850, 16843851};
	public static final int attrIndex_J = 4;
	public static final int attrIndex_J0 = 12;
	public static final int attrIndex_J1 = 13;
	public static final int attrIndex_J2 = 1;
	public static final int attrIndex_J4 = 1;
	public static final int attrIndex_J5 = 1;
	public static final int attrIndex_J6 = 17;
	public static final int attrIndex_J7 = 26;
	/**
	 * Eight entries. Position 3 holds 2130968977, which styleable_a holds at position 12. The same
	 * value at two positions is why a position constant must be paired with the right array.
	 */
	public static final int[] styleable_k = new int[]{
			16842964, 16843919, 16844096, 2130968977, 2130969009, 2130969284, 2130969285, 2130969656};
	public static final int attrIndex_K = 5;
	public static final int attrIndex_K0 = 13;
	public static final int attrIndex_K1 = 14;
	public static final int attrIndex_K2 = 2;
	public static final int attrIndex_K3 = 1;
	public static final int attrIndex_K4 = 2;
	public static final int attrIndex_K5 = 2;
	public static final int attrIndex_K6 = 18;
	public static final int attrIndex_K7 = 27;
	/**
	 * From K onward there is no array between the index constants until styleable_s0. The
	 * no-suffix run goes on from L = 6 to Q = 11 here.
	 */
	public static final int attrIndex_L = 6;
	public static final int attrIndex_L0 = 14;
	public static final int attrIndex_L1 = 15;
	public static final int attrIndex_L3 = 2;
	/**
	 * Suffix 5 climbs by one per letter here: L5 = 3 up to R5 = 9.
	 */
	public static final int attrIndex_L5 = 3;
	public static final int attrIndex_L6 = 19;
	public static final int attrIndex_L7 = 28;
	public static final int attrIndex_M = 7;
	public static final int attrIndex_M0 = 15;
	public static final int attrIndex_M1 = 16;
	public static final int attrIndex_M3 = 3;
	public static final int attrIndex_M5 = 4;
	public static final int attrIndex_M6 = 20;
	public static final int attrIndex_M7 = 29;
	/**
	 * Suffix 3 for N is 4 and for O is 6, while suffix 5 stays continuous (N5 = 5, O5 = 6). The
	 * runs are separate sequences, so each must be read on its own.
	 */
	public static final int attrIndex_N = 8;
	public static final int attrIndex_N0 = 16;
	public static final int attrIndex_N1 = 17;
	public static final int attrIndex_N3 = 4;
	public static final int attrIndex_N5 = 5;
	public static final int attrIndex_N6 = 21;
	public static final int attrIndex_N7 = 30;
	public static final int attrIndex_O = 9;
	public static final int attrIndex_O0 = 17;
	public static final int attrIndex_O1 = 18;
	public static final int attrIndex_O3 = 6;
	public static final int attrIndex_O5 = 6;
	public static final int attrIndex_O6 = 22;
	public static final int attrIndex_O7 = 31;
	public static final int attrIndex_P = 10;
	public static final int attrIndex_P0 = 18;
	public static final int attrIndex_P1 = 19;
	public static final int attrIndex_P3 = 7;
	public static final int attrIndex_P5 = 7;
	public static final int attrIndex_P6 = 23;
	public static final int attrIndex_P7 = 32;
	public static final int attrIndex_Q = 11;
	public static final int attrIndex_Q0 = 19;
	public static final int attrIndex_Q1 = 20;
	public static final int attrIndex_Q3 = 8;
	public static final int attrIndex_Q5 = 8;
	public static final int attrIndex_Q6 = 24;
	public static final int attrIndex_Q7 = 33;
	/**
	 * R has suffixed constants but no bare R; the no-suffix capital run ends at Q = 11.
	 */
	public static final int attrIndex_R0 = 20;
	public static final int attrIndex_R1 = 21;
	public static final int attrIndex_R3 = 9;
	public static final int attrIndex_R5 = 9;
	public static final int attrIndex_R6 = 25;
	public static final int attrIndex_R7 = 34;
	/**
	 * Single entry, so only position 0 is valid for this array.
	 */
	public static final int[] styleable_s0 = new int[]{
			2130968630};
	public static final int attrIndex_S0 = 21;
	public static final int attrIndex_S1 = 22;
	public static final int attrIndex_S7 = 35;
	/**
	 * Two entries. T3 and T6 both restart their runs at 0 right after it.
	 */
	public static final int[] styleable_t0 = new int[]{
			2130969544, 2130969596};
	public static final int attrIndex_T0 = 22;
	public static final int attrIndex_T1 = 23;
	public static final int attrIndex_T3 = 0;
	public static final int attrIndex_T6 = 0;
	public static final int attrIndex_T7 = 36;
	/**
	 * Has 13 entries, positions 0 to 12. Its values 2130968869, 2130968870, 2130968872, 2130968873
	 * and 2130968875 also appear in styleable_S5, where 2130968871 and 2130968874 fill the gaps.
	 */
	public static final int[] styleable_u0 = new int[]{
			16843071, 16843072, 2130968723, 2130968724, 2130968725, 2130968727, 2130968728, 2130968729,
			2130968869, 2130968870, 2130968872, 2130968873, 2130968875};
	/**
	 * U = 0 and V = 1 form a two-value run. X, Y and Z later form another, holding 0, 1 and 2.
	 */
	public static final int attrIndex_U = 0;
	public static final int attrIndex_U0 = 23;
	public static final int attrIndex_U3 = 1;
	public static final int attrIndex_U6 = 1;
	public static final int attrIndex_U7 = 37;
	public static final int attrIndex_V = 1;
	public static final int attrIndex_V0 = 24;
	public static final int attrIndex_V1 = 0;
	public static final int attrIndex_V3 = 2;
	public static final int attrIndex_V6 = 2;
	public static final int attrIndex_V7 = 38;
	/**
	 * Four entries, positions 0 to 3.
	 */
	public static final int[] styleable_w0 = new int[]{
			16843016, 2130968744, 2130968745, 2130968746};
	public static final int attrIndex_W0 = 25;
	public static final int attrIndex_W1 = 1;
	public static final int attrIndex_W3 = 3;
	public static final int attrIndex_W5 = 0;
	public static final int attrIndex_W6 = 3;
	public static final int attrIndex_W7 = 39;
	/**
	 * Has 43 entries, positions 0 to 42; position 42 holds 2130969782. Its first value, 16842804,
	 * is also first in styleable_B, styleable_C, styleable_H4, styleable_w8 and styleable_B8.
	 */
	public static final int[] styleable_x0 = new int[]{
			16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968750, 2130968751,
			2130968755, 2130968756, 2130968758, 2130968759, 2130968760, 2130968762, 2130968763, 2130968764,
			2130968765, 2130968766, 2130968767, 2130968768, 2130968773, 2130968774, 2130968775, 2130968777,
			2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968994,
			2130969109, 2130969124, 2130969129, 2130969561, 2130969585, 2130969593, 2130969605, 2130969767,
			2130969782};
	/**
	 * X4, Y4, Z4 hold 0, 1, 2, and X5, Y5, Z5 hold 1, 2, 3, so the same letter gives different
	 * positions depending on its suffix.
	 */
	public static final int attrIndex_X = 0;
	public static final int attrIndex_X0 = 26;
	public static final int attrIndex_X3 = 4;
	public static final int attrIndex_X4 = 0;
	public static final int attrIndex_X5 = 1;
	public static final int attrIndex_X6 = 4;
	public static final int attrIndex_X7 = 40;
	public static final int attrIndex_Y = 1;
	public static final int attrIndex_Y0 = 27;
	public static final int attrIndex_Y3 = 5;
	public static final int attrIndex_Y4 = 1;
	public static final int attrIndex_Y5 = 2;
	public static final int attrIndex_Y6 = 5;
	public static final int attrIndex_Y7 = 41;
	public static final int attrIndex_Z = 2;
	public static final int attrIndex_Z0 = 28;
	public static final int attrIndex_Z3 = 6;
	public static final int attrIndex_Z4 = 2;
	public static final int attrIndex_Z5 = 3;
	public static final int attrIndex_Z6 = 6;
	public static final int attrIndex_Z7 = 42;
	/**
	 * Seven entries. Its values 2130969582 and 2130969618 are also the last two entries of
	 * styleable_F3.
	 */
	public static final int[] styleable_m1 = new int[]{
			2130968749, 2130968769, 2130968770, 2130968771, 2130969582, 2130969616, 2130969618};
	/**
	 * Lowercase letters with suffix 0 repeat the capital numbers: a0 through r0 hold 3 through 20,
	 * so a0 and A0 are both 3.
	 */
	public static final int attrIndex_a0 = 3;
	/**
	 * Suffix 1 for lowercase a to i climbs from 29 to 37. It then goes to j1 = 39 and k1 = 40, so
	 * no constant in this run holds 38.
	 */
	public static final int attrIndex_a1 = 29;
	public static final int attrIndex_a4 = 7;
	public static final int attrIndex_a5 = 3;
	public static final int attrIndex_a6 = 4;
	public static final int attrIndex_a7 = 7;
	/**
	 * Suffix 8 climbs from a8 = 43 to n8 = 56, jumps to o8 = 59, then goes on to v8 = 66. Position
	 * 66 is in range only for an array with at least 67 entries, such as styleable_i7.
	 */
	public static final int attrIndex_a8 = 43;
	/**
	 * Three entries, positions 0 to 2.
	 */
	public static final int[] styleable_n1 = new int[]{
			2130969147, 2130969149, 2130969150};
	public static final int attrIndex_b0 = 4;
	public static final int attrIndex_b1 = 30;
	public static final int attrIndex_b4 = 8;
	public static final int attrIndex_b5 = 4;
	public static final int attrIndex_b6 = 5;
	public static final int attrIndex_b7 = 8;
	public static final int attrIndex_b8 = 44;
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_o1 = new int[]{
			2130968789, 2130968792};
	public static final int attrIndex_c0 = 5;
	public static final int attrIndex_c1 = 31;
	public static final int attrIndex_c4 = 9;
	public static final int attrIndex_c6 = 6;
	public static final int attrIndex_c7 = 9;
	public static final int attrIndex_c8 = 45;
	/**
	 * Three entries. Its middle value, 2130969358, is also the only entry of styleable_y5.
	 */
	public static final int[] styleable_r1 = new int[]{
			2130968790, 2130969358, 2130969583};
	public static final int attrIndex_d0 = 6;
	public static final int attrIndex_d1 = 32;
	public static final int attrIndex_d5 = 0;
	public static final int attrIndex_d6 = 7;
	public static final int attrIndex_d7 = 10;
	public static final int attrIndex_d8 = 46;
	/**
	 * Has 24 entries, positions 0 to 23.
	 */
	public static final int[] styleable_v1 = new int[]{
			2130968804, 2130968805, 2130968806, 2130968876, 2130969011, 2130969012, 2130969013, 2130969014,
			2130969015, 2130969016, 2130969017, 2130969018, 2130969025, 2130969091, 2130969380, 2130969568,
			2130969570, 2130969657, 2130969809, 2130969811, 2130969812, 2130969819, 2130969823, 2130969827};
	public static final int attrIndex_e0 = 7;
	public static final int attrIndex_e1 = 33;
	public static final int attrIndex_e3 = 0;
	public static final int attrIndex_e4 = 0;
	public static final int attrIndex_e5 = 1;
	public static final int attrIndex_e6 = 8;
	/**
	 * Suffix 7 for lowercase letters goes a7 = 7 through d7 = 10, then e7 = 12 and f7 = 14, so 11
	 * and 13 are skipped in that stretch.
	 */
	public static final int attrIndex_e7 = 12;
	public static final int attrIndex_e8 = 47;
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_U1 = new int[]{
			2130969209, 2130969210};
	public static final int attrIndex_f0 = 8;
	public static final int attrIndex_f1 = 34;
	public static final int attrIndex_f3 = 1;
	public static final int attrIndex_f4 = 1;
	public static final int attrIndex_f5 = 2;
	public static final int attrIndex_f6 = 9;
	public static final int attrIndex_f7 = 14;
	public static final int attrIndex_f8 = 48;
	/**
	 * Five entries, positions 0 to 4.
	 */
	public static final int[] styleable_X1 = new int[]{
			16843173, 16843551, 16844359, 2130968631, 2130969194};
	public static final int attrIndex_g0 = 9;
	public static final int attrIndex_g1 = 35;
	public static final int attrIndex_g3 = 2;
	public static final int attrIndex_g4 = 2;
	public static final int attrIndex_g5 = 3;
	public static final int attrIndex_g8 = 49;
	/**
	 * Four entries, positions 0 to 3.
	 */
	public static final int[] styleable_Y1 = new int[]{
			16843015, 2130968714, 2130968721, 2130968722};
	public static final int attrIndex_h0 = 10;
	public static final int attrIndex_h1 = 36;
	public static final int attrIndex_h3 = 3;
	public static final int attrIndex_h4 = 3;
	public static final int attrIndex_h5 = 4;
	/**
	 * h7 and j7 are both 0. From j7 the lowercase suffix-7 run climbs by one per letter up to z7 =
	 * 16.
	 */
	public static final int attrIndex_h7 = 0;
	public static final int attrIndex_h8 = 50;
	/**
	 * Has 124 entries, positions 0 to 123. It holds every value from 2130969211 to 2130969256.
	 * styleable_c2 lacks 2130969229 and 2130969252 from that range, so later shared values sit at
	 * different positions in the two arrays.
	 */
	public static final int[] styleable_Z1 = new int[]{
			16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
			16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
			16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968636,
			2130968672, 2130968673, 2130968674, 2130968742, 2130968858, 2130968859, 2130968952, 2130969060,
			2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068,
			2130969069, 2130969070, 2130969071, 2130969072, 2130969074, 2130969075, 2130969076, 2130969077,
			2130969078, 2130969099, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216,
			2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
			2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
			2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
			2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
			2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
			2130969258, 2130969259, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
			2130969269, 2130969272, 2130969283, 2130969442, 2130969443, 2130969497, 2130969505, 2130969511,
			2130969539, 2130969540, 2130969541, 2130969851, 2130969853, 2130969855, 2130969875};
	/**
	 * Suffix 5 for lowercase letters climbs steadily here, i5 = 5 up to q5 = 13.
	 */
	public static final int attrIndex_i0 = 11;
	public static final int attrIndex_i1 = 37;
	public static final int attrIndex_i3 = 4;
	public static final int attrIndex_i4 = 4;
	public static final int attrIndex_i5 = 5;
	public static final int attrIndex_i8 = 51;
	public static final int attrIndex_j0 = 12;
	public static final int attrIndex_j1 = 39;
	public static final int attrIndex_j3 = 5;
	public static final int attrIndex_j4 = 5;
	public static final int attrIndex_j5 = 6;
	public static final int attrIndex_j7 = 0;
	public static final int attrIndex_j8 = 52;
	public static final int attrIndex_k0 = 13;
	public static final int attrIndex_k1 = 40;
	public static final int attrIndex_k2 = 0;
	public static final int attrIndex_k4 = 6;
	public static final int attrIndex_k5 = 7;
	public static final int attrIndex_k7 = 1;
	public static final int attrIndex_k8 = 53;
	/**
	 * Lowercase with no suffix counts l = 0 to s = 7; v, w and x later start again at 0, 1, 2.
	 */
	public static final int attrIndex_l = 0;
	public static final int attrIndex_l0 = 14;
	public static final int attrIndex_l1 = 41;
	public static final int attrIndex_l2 = 1;
	public static final int attrIndex_l3 = 0;
	public static final int attrIndex_l4 = 7;
	public static final int attrIndex_l5 = 8;
	public static final int attrIndex_l7 = 2;
	public static final int attrIndex_l8 = 54;
	public static final int attrIndex_m = 1;
	public static final int attrIndex_m0 = 15;
	public static final int attrIndex_m3 = 1;
	/**
	 * Suffix 4 goes l4 = 7 then m4 = 11 and n4 = 12, so no lowercase suffix-4 constant holds 8 to
	 * 10 in this stretch.
	 */
	public static final int attrIndex_m4 = 11;
	public static final int attrIndex_m5 = 9;
	public static final int attrIndex_m7 = 3;
	public static final int attrIndex_m8 = 55;
	public static final int attrIndex_n = 2;
	public static final int attrIndex_n0 = 16;
	/**
	 * Suffix 2 starts a run at n2 = 0 that climbs by one per letter to z2 = 12.
	 */
	public static final int attrIndex_n2 = 0;
	public static final int attrIndex_n3 = 2;
	public static final int attrIndex_n4 = 12;
	public static final int attrIndex_n5 = 10;
	public static final int attrIndex_n7 = 4;
	public static final int attrIndex_n8 = 56;
	public static final int attrIndex_o = 3;
	public static final int attrIndex_o0 = 17;
	public static final int attrIndex_o2 = 1;
	public static final int attrIndex_o3 = 3;
	public static final int attrIndex_o5 = 11;
	public static final int attrIndex_o6 = 0;
	public static final int attrIndex_o7 = 5;
	/**
	 * o8 jumps to 59 from n8 = 56, so no constant in this run holds 57 or 58.
	 */
	public static final int attrIndex_o8 = 59;
	public static final int attrIndex_p = 4;
	public static final int attrIndex_p0 = 18;
	public static final int attrIndex_p1 = 0;
	public static final int attrIndex_p2 = 2;
	public static final int attrIndex_p3 = 4;
	public static final int attrIndex_p4 = 0;
	public static final int attrIndex_p5 = 12;
	public static final int attrIndex_p6 = 1;
	public static final int attrIndex_p7 = 6;
	public static final int attrIndex_p8 = 60;
	public static final int attrIndex_q = 5;
	public static final int attrIndex_q0 = 19;
	public static final int attrIndex_q1 = 1;
	public static final int attrIndex_q2 = 3;
	public static final int attrIndex_q3 = 5;
	public static final int attrIndex_q4 = 1;
	public static final int attrIndex_q5 = 13;
	public static final int attrIndex_q6 = 2;
	public static final int attrIndex_q7 = 7;
	public static final int attrIndex_q8 = 61;
	public static final int attrIndex_r = 6;
	public static final int attrIndex_r0 = 20;
	public static final int attrIndex_r2 = 4;
	public static final int attrIndex_r3 = 6;
	public static final int attrIndex_r4 = 2;
	public static final int attrIndex_r7 = 8;
	public static final int attrIndex_r8 = 62;
	public static final int attrIndex_s = 7;
	public static final int attrIndex_s1 = 0;
	public static final int attrIndex_s2 = 5;
	public static final int attrIndex_s3 = 7;
	public static final int attrIndex_s4 = 3;
	public static final int attrIndex_s6 = 0;
	public static final int attrIndex_s7 = 9;
	public static final int attrIndex_s8 = 63;
	public static final int attrIndex_t1 = 1;
	public static final int attrIndex_t2 = 6;
	public static final int attrIndex_t3 = 8;
	public static final int attrIndex_t4 = 4;
	public static final int attrIndex_t6 = 1;
	public static final int attrIndex_t7 = 10;
	public static final int attrIndex_t8 = 64;
	public static final int attrIndex_u1 = 2;
	public static final int attrIndex_u2 = 7;
	public static final int attrIndex_u3 = 9;
	public static final int attrIndex_u6 = 2;
	public static final int attrIndex_u7 = 11;
	public static final int attrIndex_u8 = 65;
	public static final int attrIndex_v = 0;
	public static final int attrIndex_v0 = 3;
	public static final int attrIndex_v2 = 8;
	public static final int attrIndex_v3 = 10;
	public static final int attrIndex_v6 = 3;
	public static final int attrIndex_v7 = 12;
	public static final int attrIndex_v8 = 66;
	public static final int attrIndex_w = 1;
	public static final int attrIndex_w1 = 0;
	public static final int attrIndex_w2 = 9;
	public static final int attrIndex_w3 = 11;
	public static final int attrIndex_w6 = 4;
	public static final int attrIndex_w7 = 13;
	public static final int attrIndex_x = 2;
	public static final int attrIndex_x1 = 1;
	public static final int attrIndex_x2 = 10;
	public static final int attrIndex_x3 = 12;
	public static final int attrIndex_x4 = 0;
	public static final int attrIndex_x6 = 5;
	public static final int attrIndex_x7 = 14;
	/**
	 * x8, y8 and z8 restart at 0, 1, 2 right after v8 = 66. Their small values fit short arrays,
	 * unlike the rest of the suffix-8 run.
	 */
	public static final int attrIndex_x8 = 0;
	public static final int attrIndex_y0 = 0;
	public static final int attrIndex_y1 = 2;
	public static final int attrIndex_y2 = 11;
	public static final int attrIndex_y3 = 13;
	public static final int attrIndex_y4 = 1;
	public static final int attrIndex_y6 = 6;
	public static final int attrIndex_y7 = 15;
	public static final int attrIndex_y8 = 1;
	public static final int attrIndex_z0 = 1;
	public static final int attrIndex_z1 = 3;
	public static final int attrIndex_z2 = 12;
	public static final int attrIndex_z3 = 14;
	public static final int attrIndex_z5 = 0;
	public static final int attrIndex_z6 = 7;
	public static final int attrIndex_z7 = 16;
	public static final int attrIndex_z8 = 2;
	/**
	 * Zero length, like styleable_d: every indexed read throws ArrayIndexOutOfBoundsException, and
	 * a for-each loop over it does nothing.
	 */
	public static final int[] styleable_y = new int[]{};
	/**
	 * Four entries. styleable_A below also has four, with a different leading value.
	 */
	public static final int[] styleable_z = new int[]{
			16843033, 2130969638, 2130969807, 2130969808};
	public static final int[] styleable_A = new int[]{
			16843074, 2130969803, 2130969804, 2130969805};
	/**
	 * Seven entries, positions 0 to 6.
	 */
	public static final int[] styleable_B = new int[]{
			16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	/**
	 * Has 22 entries, positions 0 to 21.
	 */
	public static final int[] styleable_C = new int[]{
			16842804, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130968953, 2130968954,
			2130968955, 2130968956, 2130968958, 2130968959, 2130968960, 2130968961, 2130968981, 2130969042,
			2130969080, 2130969089, 2130969198, 2130969287, 2130969721, 2130969777};
	/**
	 * Has 127 entries, positions 0 to 126, the longest array here.
	 */
	public static final int[] styleable_D = new int[]{
			16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
			2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591, 2130968592, 2130968595,
			2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
			2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611,
			2130968612, 2130968613, 2130968618, 2130968621, 2130968622, 2130968623, 2130968624, 2130968646,
			2130968690, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968719, 2130968720,
			2130968747, 2130968757, 2130968813, 2130968814, 2130968815, 2130968817, 2130968818, 2130968819,
			2130968820, 2130968837, 2130968839, 2130968850, 2130968878, 2130968928, 2130968933, 2130968934,
			2130968943, 2130968948, 2130968965, 2130968966, 2130968970, 2130968971, 2130968973, 2130969116,
			2130969137, 2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969297, 2130969298,
			2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969489, 2130969490,
			2130969491, 2130969517, 2130969519, 2130969545, 2130969547, 2130969548, 2130969549, 2130969573,
			2130969578, 2130969580, 2130969581, 2130969626, 2130969627, 2130969683, 2130969744, 2130969746,
			2130969747, 2130969748, 2130969750, 2130969751, 2130969752, 2130969753, 2130969765, 2130969766,
			2130969828, 2130969829, 2130969831, 2130969832, 2130969870, 2130969885, 2130969886, 2130969887,
			2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894};
	/**
	 * Twelve entries, positions 0 to 11.
	 */
	public static final int[] styleable_E = new int[]{
			2130968654, 2130968665, 2130968666, 2130968668, 2130968669, 2130968670, 2130969118, 2130969119,
			2130969375, 2130969464, 2130969868, 2130969869};
	/**
	 * Nine entries, positions 0 to 8.
	 */
	public static final int[] styleable_R = new int[]{
			16843065, 2130969108, 2130969146, 2130969392, 2130969598, 2130969600, 2130969840, 2130969843,
			2130969848};
	/**
	 * Sixteen entries, positions 0 to 15.
	 */
	public static final int[] styleable_S = new int[]{
			2130968663, 2130968977, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031,
			2130969032, 2130969111, 2130969385, 2130969452, 2130969482, 2130969484, 2130969485, 2130969559};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_T = new int[]{
			16843072, 2130969164};
	/**
	 * Has 22 entries. The seven values of styleable_Q2 appear here in the same order at positions
	 * 13 to 19, so a value at Q2 position i is at position i + 13 here. For example, 2130969482 is
	 * Q2 position 3 and position 16 here.
	 */
	public static final int[] styleable_W = new int[]{
			16843039, 16843040, 16843840, 2130968663, 2130968677, 2130968678, 2130968679, 2130968680,
			2130968681, 2130968683, 2130968684, 2130968685, 2130969096, 2130969327, 2130969328, 2130969329,
			2130969482, 2130969484, 2130969485, 2130969488, 2130969585, 2130969593};
	/**
	 * Holds the whole 2130969211 to 2130969256 range, as styleable_Z1 does. Its extra entries
	 * earlier in the array shift those values to other positions than in Z1.
	 */
	public static final int[] styleable_a2 = new int[]{
			16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
			16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
			16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968672, 2130968673, 2130968674,
			2130968742, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968855, 2130968858,
			2130968859, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066,
			2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969074, 2130969075,
			2130969076, 2130969077, 2130969078, 2130969099, 2130969202, 2130969211, 2130969212, 2130969213,
			2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
			2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
			2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
			2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
			2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253,
			2130969254, 2130969255, 2130969256, 2130969258, 2130969259, 2130969263, 2130969264, 2130969265,
			2130969266, 2130969267, 2130969268, 2130969269, 2130969272, 2130969277, 2130969283};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_b2 = new int[]{
			2130968861, 2130969510};
	/**
	 * Skips 2130969229 and 2130969252 inside the 2130969211 to 2130969256 range, so values after
	 * each gap sit one place earlier than a gapless count would give.
	 */
	public static final int[] styleable_c2 = new int[]{
			16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
			16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
			16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
			2130968635, 2130968636, 2130968672, 2130968673, 2130968674, 2130968742, 2130968854, 2130968858,
			2130968859, 2130968924, 2130968952, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064,
			2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072,
			2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969099, 2130969211, 2130969212,
			2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220,
			2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
			2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
			2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
			2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969253, 2130969254,
			2130969255, 2130969256, 2130969258, 2130969259, 2130969263, 2130969264, 2130969265, 2130969266,
			2130969267, 2130969268, 2130969269, 2130969272, 2130969283, 2130969442, 2130969443, 2130969497,
			2130969505, 2130969511, 2130969541, 2130969853, 2130969855};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_d2 = new int[]{
			2130969193, 2130969655};
	/**
	 * Seven entries; its first value, 16842931, is also the only entry of styleable_b.
	 */
	public static final int[] styleable_e2 = new int[]{
			16842931, 2130969206, 2130969207, 2130969208, 2130969257, 2130969270, 2130969271};
	/**
	 * Eleven entries, positions 0 to 10.
	 */
	public static final int[] styleable_f2 = new int[]{
			2130968644, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968907,
			2130968908, 2130968909, 2130969388};
	/**
	 * Eight entries, positions 0 to 7.
	 */
	public static final int[] styleable_g2 = new int[]{
			2130968642, 2130968643, 2130968671, 2130968812, 2130968957, 2130969095, 2130969625, 2130969788};
	/**
	 * Its single value, 2130968977, is position 1 in styleable_i2 and position 4 in styleable_m2.
	 */
	public static final int[] styleable_h2 = new int[]{
			2130968977};
	public static final int[] styleable_i2 = new int[]{
			2130968803, 2130968977, 2130969019, 2130969109, 2130969605, 2130969610};
	/**
	 * Two entries. styleable_C2 holds only the first of them.
	 */
	public static final int[] styleable_j2 = new int[]{
			2130968675, 2130968676};
	public static final int[] styleable_m2 = new int[]{
			16842766, 2130968663, 2130968664, 2130968689, 2130968977, 2130968994, 2130969033, 2130969034,
			2130969109, 2130969120, 2130969378, 2130969535, 2130969561, 2130969585, 2130969593, 2130969605,
			2130969864};
	public static final int[] styleable_C2 = new int[]{
			2130968675};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_E2 = new int[]{
			2130969181, 2130969288};
	/**
	 * Seven consecutive values, so entry i equals 2130969081 + i; position 6 gives 2130969087.
	 */
	public static final int[] styleable_F2 = new int[]{
			2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087};
	/**
	 * Ten entries, positions 0 to 9.
	 */
	public static final int[] styleable_G2 = new int[]{
			16844082, 16844083, 16844095, 16844143, 16844144, 2130969079, 2130969088, 2130969089, 2130969090,
			2130969860};
	/**
	 * Three entries, positions 0 to 2.
	 */
	public static final int[] styleable_H2 = new int[]{
			16843017, 16843264, 2130969092};
	/**
	 * Three entries. styleable_M2 is this array without its middle value, so 16842961 is position
	 * 2 here but position 1 there.
	 */
	public static final int[] styleable_L2 = new int[]{
			16842755, 16842960, 16842961};
	public static final int[] styleable_M2 = new int[]{
			16842755, 16842961};
	/**
	 * Twelve entries, positions 0 to 11.
	 */
	public static final int[] styleable_N2 = new int[]{
			16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
			16844049, 16844050, 16844051};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_O2 = new int[]{
			16843173, 16844052};
	/**
	 * Fourteen entries, positions 0 to 13.
	 */
	public static final int[] styleable_P2 = new int[]{
			2130968633, 2130968686, 2130968708, 2130968877, 2130968897, 2130969138, 2130969139, 2130969140,
			2130969141, 2130969480, 2130969563, 2130969564, 2130969565, 2130969877};
	/**
	 * Seven entries; each also appears in styleable_W at its own position plus 13.
	 */
	public static final int[] styleable_Q2 = new int[]{
			2130969327, 2130969328, 2130969329, 2130969482, 2130969484, 2130969485, 2130969488};
	/**
	 * Has 19 entries, positions 0 to 18.
	 */
	public static final int[] styleable_R2 = new int[]{
			16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
			16843560, 16843770, 16843840, 2130968899, 2130969094, 2130969442, 2130969444, 2130969851, 2130969853,
			2130969855};
	/**
	 * Has 21 entries. Positions 0 to 15 match styleable_U2 exactly, but from 16 on they differ:
	 * 2130969879 is position 16 here and position 17 in styleable_U2.
	 */
	public static final int[] styleable_S2 = new int[]{
			16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
			16843840, 2130968899, 2130969094, 2130969442, 2130969444, 2130969853, 2130969855, 2130969879,
			2130969880, 2130969881, 2130969882, 2130969883};
	/**
	 * Twelve entries, positions 0 to 11.
	 */
	public static final int[] styleable_T2 = new int[]{
			2130968899, 2130968952, 2130969094, 2130969191, 2130969444, 2130969497, 2130969499, 2130969500,
			2130969501, 2130969502, 2130969619, 2130969853};
	/**
	 * Has 21 entries. Its position 16 holds 2130969878, a value styleable_S2 does not contain.
	 */
	public static final int[] styleable_U2 = new int[]{
			16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
			16843840, 2130968899, 2130969094, 2130969442, 2130969444, 2130969853, 2130969855, 2130969878,
			2130969879, 2130969880, 2130969881, 2130969882};
	/**
	 * Thirteen entries, positions 0 to 12.
	 */
	public static final int[] styleable_V2 = new int[]{
			2130969094, 2130969444, 2130969445, 2130969446, 2130969466, 2130969468, 2130969469, 2130969857,
			2130969858, 2130969859, 2130969872, 2130969873, 2130969874};
	/**
	 * Lacks 2130969245 from the 2130969211 to 2130969256 range, so values after it sit one place
	 * earlier than in a gapless count.
	 */
	public static final int[] styleable_W2 = new int[]{
			16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
			2130968672, 2130968673, 2130968674, 2130968742, 2130968858, 2130968859, 2130969099, 2130969211,
			2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
			2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
			2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235,
			2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243,
			2130969244, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252,
			2130969253, 2130969254, 2130969255, 2130969256, 2130969258, 2130969259, 2130969263, 2130969264,
			2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969272, 2130969283, 2130969377,
			2130969382, 2130969391, 2130969395};
	/**
	 * Nine entries, positions 0 to 8.
	 */
	public static final int[] styleable_X2 = new int[]{
			16842927, 16842948, 16843046, 16843047, 16843048, 2130968938, 2130968946, 2130969383, 2130969604};
	/**
	 * Four entries, positions 0 to 3.
	 */
	public static final int[] styleable_Y2 = new int[]{
			16842931, 16842996, 16842997, 16843137};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_Z2 = new int[]{
			2130969144, 2130969148};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_a3 = new int[]{
			16843436, 16843437};
	/**
	 * Four consecutive values: entry i equals 2130968656 + i.
	 */
	public static final int[] styleable_b3 = new int[]{
			2130968656, 2130968657, 2130968658, 2130968659};
	/**
	 * Six consecutive values: entry i equals 2130969330 + i, so position 5 gives 2130969335.
	 */
	public static final int[] styleable_c3 = new int[]{
			2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335};
	/**
	 * Six entries, positions 0 to 5.
	 */
	public static final int[] styleable_d3 = new int[]{
			16843296, 16843916, 2130969611, 2130969612, 2130969613, 2130969614};
	/**
	 * Has 22 entries, positions 0 to 21.
	 */
	public static final int[] styleable_k3 = new int[]{
			16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968663, 2130968664, 2130968885,
			2130968977, 2130969121, 2130969125, 2130969126, 2130969127, 2130969130, 2130969131, 2130969561,
			2130969585, 2130969593, 2130969658, 2130969659, 2130969825};
	/**
	 * Three entries. Its last two are also in styleable_m1, at positions 4 and 6 there.
	 */
	public static final int[] styleable_F3 = new int[]{
			2130968748, 2130969582, 2130969618};
	/**
	 * Ten entries, positions 0 to 9.
	 */
	public static final int[] styleable_J3 = new int[]{
			16843277, 2130968912, 2130968913, 2130968914, 2130968915, 2130969459, 2130969546, 2130969895,
			2130969896, 2130969897};
	/**
	 * Ten entries, positions 0 to 9.
	 */
	public static final int[] styleable_S3 = new int[]{
			16843191, 16843192, 16843193, 16843194, 2130969162, 2130969174, 2130969175, 2130969182,
			2130969183, 2130969187};
	/**
	 * Thirteen entries, positions 0 to 12.
	 */
	public static final int[] styleable_d4 = new int[]{
			16843237, 2130968726, 2130968750, 2130968752, 2130968753, 2130968754, 2130968755, 2130969561,
			2130969585, 2130969593, 2130969650, 2130969658, 2130969659};
	/**
	 * Five entries. styleable_w4 holds just its first and last values, and styleable_m6 holds only
	 * the last.
	 */
	public static final int[] styleable_o4 = new int[]{
			2130968721, 2130968741, 2130968998, 2130969004, 2130969865};
	/**
	 * Single entry, so only position 0 is valid.
	 */
	public static final int[] styleable_u4 = new int[]{
			2130969651};
	/**
	 * Five entries, positions 0 to 4.
	 */
	public static final int[] styleable_v4 = new int[]{
			2130968939, 2130968944, 2130968945, 2130968947, 2130969199};
	public static final int[] styleable_w4 = new int[]{
			2130968721, 2130969865};
	/**
	 * This adjacent pair of values also appears in styleable_x0, styleable_W, styleable_V5 and
	 * styleable_i7, each at a different offset.
	 */
	public static final int[] styleable_z4 = new int[]{
			2130969585, 2130969593};
	/**
	 * Six entries, positions 0 to 5.
	 */
	public static final int[] styleable_C4 = new int[]{
			2130969791, 2130969792, 2130969793, 2130969844, 2130969845, 2130969846};
	/**
	 * Three entries; it differs from styleable_H4 only at position 0.
	 */
	public static final int[] styleable_D4 = new int[]{
			16843958, 16844159, 2130969287};
	public static final int[] styleable_H4 = new int[]{
			16842804, 16844159, 2130969287};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_L4 = new int[]{
			2130968791, 2130969192};
	/**
	 * Five entries, positions 0 to 4.
	 */
	public static final int[] styleable_M4 = new int[]{
			2130969306, 2130969308, 2130969452, 2130969667, 2130969810};
	/**
	 * Six entries. All but its last value also appear in styleable_O4, at other positions.
	 */
	public static final int[] styleable_N4 = new int[]{
			16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	/**
	 * Has 23 entries, positions 0 to 22.
	 */
	public static final int[] styleable_O4 = new int[]{
			16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
			16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968616, 2130968632, 2130968862,
			2130969130, 2130969131, 2130969465, 2130969599, 2130969834};
	/**
	 * Nine entries, positions 0 to 8.
	 */
	public static final int[] styleable_P4 = new int[]{
			16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969534, 2130969660};
	/**
	 * Six consecutive values: entry i equals 2130969396 + i.
	 */
	public static final int[] styleable_Q4 = new int[]{
			2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401};
	/**
	 * Ten entries, positions 0 to 9.
	 */
	public static final int[] styleable_R4 = new int[]{
			2130968635, 2130968636, 2130968952, 2130969441, 2130969443, 2130969497, 2130969539, 2130969540,
			2130969541, 2130969853};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_S4 = new int[]{
			2130969467, 2130969470};
	/**
	 * Six entries, positions 0 to 5.
	 */
	public static final int[] styleable_T4 = new int[]{
			2130968639, 2130968898, 2130969202, 2130969402, 2130969442, 2130969606};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_U4 = new int[]{
			2130968916, 2130969203};
	/**
	 * Three consecutive values: entry i equals 2130969717 + i.
	 */
	public static final int[] styleable_V4 = new int[]{
			2130969717, 2130969718, 2130969719};
	/**
	 * Five entries, positions 0 to 4.
	 */
	public static final int[] styleable_W4 = new int[]{
			16843093, 16843097, 16843173, 2130969326, 2130969585};
	/**
	 * Fourteen entries, positions 0 to 13.
	 */
	public static final int[] styleable_c5 = new int[]{
			2130968663, 2130968977, 2130969160, 2130969161, 2130969166, 2130969167, 2130969171, 2130969172,
			2130969173, 2130969185, 2130969186, 2130969187, 2130969197, 2130969384};
	/**
	 * Five entries, positions 0 to 4.
	 */
	public static final int[] styleable_r5 = new int[]{
			2130969102, 2130969169, 2130969386, 2130969482, 2130969488};
	/**
	 * Has 35 entries, positions 0 to 34.
	 */
	public static final int[] styleable_s5 = new int[]{
			16842931, 16842964, 16842973, 16843039, 2130968692, 2130968944, 2130968945, 2130968963,
			2130968977, 2130969102, 2130969161, 2130969163, 2130969165, 2130969166, 2130969167, 2130969168,
			2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
			2130969184, 2130969187, 2130969188, 2130969384, 2130969585, 2130969593, 2130969661, 2130969662,
			2130969663, 2130969664, 2130969835};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_t5 = new int[]{
			2130968788, 2130969715};
	/**
	 * Nineteen entries, positions 0 to 18.
	 */
	public static final int[] styleable_u5 = new int[]{
			2130968645, 2130968949, 2130968950, 2130968951, 2130969286, 2130969372, 2130969381, 2130969447,
			2130969457, 2130969472, 2130969562, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637,
			2130969836, 2130969837, 2130969838};
	/**
	 * Three entries, positions 0 to 2.
	 */
	public static final int[] styleable_v5 = new int[]{
			16843126, 16843465, 2130969479};
	/**
	 * Single entry, so only position 0 is valid.
	 */
	public static final int[] styleable_w5 = new int[]{
			2130969647};
	/**
	 * Five entries, positions 0 to 4.
	 */
	public static final int[] styleable_x5 = new int[]{
			16842972, 16843551, 2130969245, 2130969442, 2130969875};
	/**
	 * Single entry, shared with styleable_r1 at its position 1.
	 */
	public static final int[] styleable_y5 = new int[]{
			2130969358};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_A5 = new int[]{
			2130969393, 2130969867};
	/**
	 * Two entries, positions 0 and 1.
	 */
	public static final int[] styleable_B5 = new int[]{
			2130969481, 2130969487};
	/**
	 * Twelve entries, positions 0 to 11.
	 */
	public static final int[] styleable_C5 = new int[]{
			16842948, 16842987, 16842993, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039,
			2130969204, 2130969560, 2130969624, 2130969639};
	/**
	 * Single entry; styleable_E5 below is also single-entry.
	 */
	public static final int[] styleable_D5 = new int[]{
			2130969154};
	public static final int[] styleable_E5 = new int[]{
			2130968682};
	/**
	 * Seventeen entries, positions 0 to 16.
	 */
	public static final int[] styleable_G5 = new int[]{
			16842970, 16843039, 16843296, 16843364, 2130968793, 2130968853, 2130968918, 2130969097,
			2130969132, 2130969201, 2130969542, 2130969543, 2130969571, 2130969572, 2130969665, 2130969674,
			2130969876};
	/**
	 * Ten entries, positions 0 to 9.
	 */
	public static final int[] styleable_H5 = new int[]{
			2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968886, 2130968887, 2130968888,
			2130968889, 2130968890};
	/**
	 * Eleven entries. Its first seven values are consecutive, so position i < 7 holds 2130968869 +
	 * i.
	 */
	public static final int[] styleable_S5 = new int[]{
			2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130969585,
			2130969593, 2130969658, 2130969659};
	/**
	 * Has 22 entries, positions 0 to 21.
	 */
	public static final int[] styleable_T5 = new int[]{
			16842766, 16842788, 16843078, 16843486, 16843487, 2130969100, 2130969101, 2130969195, 2130969196,
			2130969789, 2130969790, 2130969794, 2130969795, 2130969796, 2130969800, 2130969801, 2130969802,
			2130969806, 2130969840, 2130969841, 2130969842, 2130969847};
	/**
	 * Three consecutive values: entry i equals 2130969621 + i.
	 */
	public static final int[] styleable_U5 = new int[]{
			2130969621, 2130969622, 2130969623};
	/**
	 * Ten entries, positions 0 to 9.
	 */
	public static final int[] styleable_V5 = new int[]{
			16843039, 2130968615, 2130968637, 2130968660, 2130968663, 2130968664, 2130968977, 2130969373,
			2130969585, 2130969593};
	/**
	 * Five entries, positions 0 to 4.
	 */
	public static final int[] styleable_g6 = new int[]{
			16842930, 16843126, 16843131, 16843362, 2130969518};
	/**
	 * Two entries. Its second value, 2130968860, is the first entry of styleable_E8.
	 */
	public static final int[] styleable_h6 = new int[]{
			16842960, 2130968860};
	/**
	 * Same six values in the same order as styleable_h, yet a separate array object.
	 */
	public static final int[] styleable_i6 = new int[]{
			16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	/**
	 * Single entry, equal to position 1 of styleable_i.
	 */
	public static final int[] styleable_j6 = new int[]{
			16843161};
	/**
	 * Single entry, so only position 0 is valid.
	 */
	public static final int[] styleable_k6 = new int[]{
			2130968919};
	/**
	 * Fourteen entries, positions 0 to 13.
	 */
	public static final int[] styleable_l6 = new int[]{
			16843044, 16843045, 16843074, 2130969608, 2130969632, 2130969679, 2130969680, 2130969684,
			2130969797, 2130969798, 2130969799, 2130969839, 2130969849, 2130969850};
	/**
	 * Single entry, equal to the last entry of styleable_o4.
	 */
	public static final int[] styleable_m6 = new int[]{
			2130969865};
	/**
	 * Three entries, positions 0 to 2.
	 */
	public static final int[] styleable_n6 = new int[]{
			16842754, 16842994, 16843087};
	/**
	 * Has 26 entries. Positions 0 to 21 run consecutively from 2130969687, so there entry i equals
	 * 2130969687 + i; after that the values skip.
	 */
	public static final int[] styleable_r6 = new int[]{
			2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694,
			2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702,
			2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969710, 2130969712,
			2130969713, 2130969714};
	/**
	 * Sixteen entries, positions 0 to 15.
	 */
	public static final int[] styleable_S6 = new int[]{
			16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
			16843108, 16843692, 16844165, 2130969080, 2130969089, 2130969721, 2130969777};
	/**
	 * Single entry, so only position 0 is valid.
	 */
	public static final int[] styleable_g7 = new int[]{
			2130969772};
	/**
	 * Has 67 entries, positions 0 to 66; position 66 holds 2130969673.
	 */
	public static final int[] styleable_i7 = new int[]{
			16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968697, 2130968698,
			2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706,
			2130968707, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968986,
			2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968999, 2130969000, 2130969001,
			2130969002, 2130969003, 2130969005, 2130969006, 2130969010, 2130969104, 2130969105, 2130969106,
			2130969107, 2130969112, 2130969113, 2130969114, 2130969115, 2130969492, 2130969493, 2130969494,
			2130969495, 2130969496, 2130969507, 2130969508, 2130969509, 2130969531, 2130969532, 2130969533,
			2130969585, 2130969593, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969671,
			2130969672, 2130969673};
	/**
	 * Three entries, positions 0 to 2.
	 */
	public static final int[] styleable_w8 = new int[]{
			16842804, 2130968992, 2130968993};
	/**
	 * Has 30 entries. Its positions 5 to 10 hold the six consecutive values that styleable_a holds
	 * at positions 3 to 8, so for those values the position here is the styleable_a position plus
	 * 2.
	 */
	public static final int[] styleable_A8 = new int[]{
			16842927, 16843072, 2130968715, 2130968801, 2130968802, 2130968863, 2130968864, 2130968865,
			2130968866, 2130968867, 2130968868, 2130969305, 2130969307, 2130969374, 2130969384, 2130969450,
			2130969451, 2130969518, 2130969666, 2130969668, 2130969669, 2130969809, 2130969813, 2130969814,
			2130969815, 2130969816, 2130969817, 2130969818, 2130969821, 2130969822};
	/**
	 * Eight entries, positions 0 to 7.
	 */
	public static final int[] styleable_B8 = new int[]{
			16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968663};
	/**
	 * Twelve entries, positions 0 to 11.
	 */
	public static final int[] styleable_C8 = new int[]{
			16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
			16843770, 16843840, 2130969851};
	/**
	 * Eleven entries, positions 0 to 10.
	 */
	public static final int[] styleable_D8 = new int[]{
			16842960, 2130968652, 2130968856, 2130968857, 2130968968, 2130969203, 2130969439, 2130969497,
			2130969640, 2130969852, 2130969854};
	/**
	 * Five entries, positions 0 to 4.
	 */
	public static final int[] styleable_E8 = new int[]{
			2130968860, 2130969555, 2130969556, 2130969557, 2130969558};
	/**
	 * Five entries, positions 0 to 4.
	 */
	public static final int[] styleable_F8 = new int[]{
			16842752, 16842970, 2130969483, 2130969486, 2130969787};
	/**
	 * Three entries, positions 0 to 2.
	 */
	public static final int[] styleable_G8 = new int[]{
			16842964, 2130968663, 2130968664};
	/**
	 * Single entry, so only position 0 is valid.
	 */
	public static final int[] styleable_H8 = new int[]{
			16842948};
	/**
	 * Three entries, positions 0 to 2.
	 */
	public static final int[] styleable_I8 = new int[]{
			16842960, 16842994, 16842995};
}
