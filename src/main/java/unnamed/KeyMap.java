/*
 * Translates Android key codes into the program's own key values through two 85-entry lookup
 * tables, using the Alt table whenever the event reports Alt held. Codes left unset in a table
 * translate to 0.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyMap
{
	public static final int[] normalKeyMap = new int[85];
	public static final int[] altKeyMap = new int[85];

	static
	{
		normalKeyMap[7] = 48;
		normalKeyMap[8] = 49;
		normalKeyMap[9] = 50;
		normalKeyMap[10] = 51;
		normalKeyMap[11] = 52;
		normalKeyMap[12] = 53;
		normalKeyMap[13] = 54;
		normalKeyMap[14] = 55;
		normalKeyMap[15] = 56;
		normalKeyMap[16] = 57;
		normalKeyMap[18] = 35;
		normalKeyMap[17] = 42;
		normalKeyMap[20] = -2;
		normalKeyMap[19] = -1;
		normalKeyMap[21] = -3;
		normalKeyMap[22] = -4;
		normalKeyMap[23] = -5;
		// Fills 26 consecutive codes with code + 68, so code 29 gives 97 and code 54 gives 122.
		for (int i = 29; i <= 54; i++) {
			normalKeyMap[i] = (i + 68);
		}
		normalKeyMap[4] = -9;
		normalKeyMap[82] = -8;
		normalKeyMap[5] = -10;
		normalKeyMap[6] = -11;
		normalKeyMap[66] = 10;
		normalKeyMap[56] = 46;
		normalKeyMap[55] = 44;
		normalKeyMap[77] = 64;
		normalKeyMap[67] = 8;
		normalKeyMap[62] = 32;
		normalKeyMap[24] = -36;
		normalKeyMap[25] = -37;
		
		// The Alt table covers only the codes set below, so an Alt press on any other code, such
		// as 17, yields 0.
		altKeyMap[7] = 41;
		altKeyMap[8] = 33;
		altKeyMap[9] = 64;
		altKeyMap[10] = 35;
		altKeyMap[11] = 36;
		altKeyMap[12] = 37;
		altKeyMap[13] = 94;
		altKeyMap[14] = 38;
		altKeyMap[15] = 42;
		altKeyMap[16] = 40;

		altKeyMap[29] = 0;
		altKeyMap[30] = 93;
		altKeyMap[31] = 0;
		altKeyMap[32] = 92;
		altKeyMap[33] = 95;
		altKeyMap[34] = 123;
		altKeyMap[35] = 125;
		altKeyMap[36] = 58;
		altKeyMap[37] = 45;
		altKeyMap[38] = 59;
		altKeyMap[39] = 34;
		altKeyMap[40] = 39;
		altKeyMap[41] = 62;
		altKeyMap[42] = 60;
		altKeyMap[43] = 43;
		altKeyMap[44] = 61;
		altKeyMap[45] = 9;
		altKeyMap[46] = 0;
		altKeyMap[47] = 124;
		altKeyMap[48] = 0;
		altKeyMap[49] = 0;
		altKeyMap[50] = 91;
		altKeyMap[51] = 96;
		altKeyMap[52] = 0;
		altKeyMap[53] = 0;
		altKeyMap[54] = 0;
		altKeyMap[56] = 47;
		altKeyMap[55] = 63;
		altKeyMap[77] = 126;
	}

	/**
	 * keyCode indexes the table directly, so it must lie in 0 to 84 or the lookup throws
	 * ArrayIndexOutOfBoundsException. For code 30 this yields 98 normally and 93 with Alt held.
	 */
	public static int translateKey(int keyCode, KeyEvent keyEvent)
	{
		return keyEvent.isAltPressed() ? altKeyMap[keyCode] : normalKeyMap[keyCode];
	}
}
