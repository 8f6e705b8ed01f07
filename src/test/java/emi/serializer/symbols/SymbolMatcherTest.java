/*
 * Writes pingpong.emi through the command, reads the numeric ids from its identifiers.h, and
 * checks that a SymbolMatcher built on that folder maps indexes and ids back to names and model
 * elements, with null or an exception for unknown ones.
 */
package emi.serializer.symbols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import emi.serializer.Command;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.uml2.uml.Port;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SymbolMatcherTest {

	@TempDir
	Path dir;

	@Test
	void idsOfAWrittenFolderMapBackToTheModel() throws Exception {
		Command.copyModel(dir, "pingpong.uml");
		assertEquals(0, Command.run(dir, "pingpong.uml").exit());
		Path emi = dir.resolve("pingpong.emi");
		Map<String, Integer> ids = new HashMap<>();
		// The optional parentheses accept both "(1)" and a bare 1, so "#define
		// SIGNAL_EVENT_PongEvent\t\t\t(1)\n" maps SIGNAL_EVENT_PongEvent to 1.
		Matcher define = Pattern.compile("#define (\\w+)\t+\\(?(\\d+)\\)?\n").matcher(Files.readString(emi.resolve("src/identifiers.h")));
		while (define.find()) {
			ids.put(define.group(1), Integer.valueOf(define.group(2)));
		}

		SymbolMatcher symbols = new SymbolMatcher(emi.toString());
		// Active objects are looked up by their index, here 0 and 1.
		assertEquals("main_pinger", symbols.searchActiveObject(0));
		assertEquals("main_ponger", symbols.searchActiveObject(1));
		assertEquals("Idle", symbols.searchStateName("main_pinger", ids.get("STATE_Pinger_Idle")));
		// Outgoing transition 1 of Waiting is expected to be t_end, leading to Done with Done's
		// own id.
		assertEquals(new SymbolMatcher.TransitionInfo("t_end", "Waiting", "Done", ids.get("STATE_Pinger_Done")),
				symbols.searchTransitionInfo("main_pinger", ids.get("STATE_Pinger_Waiting"), 1));
		assertEquals("PongEvent", symbols.searchSignalEventName(ids.get("SIGNAL_EVENT_PongEvent")));
		assertEquals("Ping", symbols.searchSignalEvent(ids.get("SIGNAL_EVENT_PingEvent")).getSignal().getName());
		assertEquals("toPinger", symbols.searchPortName(ids.get("PORT_PongPort_toPinger")));
		// A literal's value is its index, as in the store and the c_index of model.c.
		assertEquals("FAST", symbols.searchEnumerationLiteralName("Mode", 1));
		assertEquals("toPonger", symbols.search(Port.class, "toPonger").getName());

		// Unknown names give null rather than an exception.
		assertNull(symbols.search(Port.class, "nowhere"));
		assertNull(symbols.searchEnumeration("Nothing"));
		// Index 2 is out of range for Mode, so the literal lookup throws instead of returning
		// null.
		assertThrows(IndexOutOfBoundsException.class, () -> symbols.searchEnumerationLiteralName("Mode", 2));
	}
}
