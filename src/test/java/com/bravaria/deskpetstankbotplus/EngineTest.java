/*
 * Calls Engine directly for every command, model and type and checks which raw clip the player
 * ends up holding.
 */
package com.bravaria.deskpetstankbotplus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	@Test
	public void eachCommandModelAndTypeHasItsClip() throws Exception {
		Device device = new Device("model=31", "type=1");
		Engine engine = device.activity.engine;
		String[] moves = {"lfrf", "lbrb", "lbrf", "lfrb", "lsrf", "lsrb", "lfrs", "lbrs", "lsrs"};
		String[] colours = {"orange", "green", "blue", "grey"};
		for (int type = 1; type <= 2; type++) {
			for (int model = 31; model <= 34; model++) {
				for (int command = 1; command <= 9; command++) {
					engine.Engine(command, model, type, device.activity, 4000);
					// Command 3, model 33 and type 2, for example, expect "lbrfbluetankflip": move
					// index 2, colour index 2 and the flip suffix.
					assertEquals(moves[command - 1] + colours[model - 31] + "tank" + (type == 2 ? "flip" : ""), device.clip());
				}
			}
		}
		// Model 0 lies outside 31..34, so the player is expected to hold no clip.
		engine.Engine(1, 0, 0, device.activity, 4000);
		assertEquals("no model chosen, no clip", "none", device.clip());
	}
}
