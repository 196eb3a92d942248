/*
 * Tests the handler parts that need no dialog. OpenGDMPHandler.read is run on the example problem,
 * on a file that lacks a value and on an absent file. CreateGDMPHandler.validateNames is run on
 * valid lists and on one list for each kind of bad input.
 */
package brilato.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import brilato.gdmp.GDMPElements;
import brilato.rcp.commands.CreateGDMPHandler;
import brilato.rcp.commands.OpenGDMPHandler;
import brilato.rcp.nls.Messages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GDMPHandlersTest {

	@Test
	void readsTheProblemFileAndFailsWhenAValueIsMissing() throws IOException {
		Map<GDMPElements, String> problem = OpenGDMPHandler.read(new File("../examples/example.gdmp"));
		assertEquals("example.gdmp", problem.get(GDMPElements.file));
		assertEquals("Ana;Ben;Carla;David", problem.get(GDMPElements.experts));
		// Four relations, one per expert, are separated by ';', and splitting on ':' yields the
		// first relation's first row.
		assertEquals(4, problem.get(GDMPElements.preferences).split(";").length);
		assertEquals("0.5,0.36,0.22,0.62", problem.get(GDMPElements.preferences).split(":")[0]);

		File incomplete = File.createTempFile("problem", ".gdmp");
		// The preferences key is absent, so read throws an IOException naming it.
		Files.writeString(incomplete.toPath(), "experts=a;b\nalternatives=x;y\n");
		assertThrows(IOException.class, () -> OpenGDMPHandler.read(incomplete));
		// Opening a file that does not exist fails with FileNotFoundException, which is an
		// IOException.
		assertThrows(IOException.class, () -> OpenGDMPHandler.read(new File("missing.gdmp")));
	}

	@Test
	void namesOfANewProblemAreChecked() {
		// Spaces around names are allowed, since each name is trimmed before it is checked.
		assertNull(CreateGDMPHandler.validateNames("Ana; Ben", false));
		assertEquals(Messages.EMPTY_VALUE, CreateGDMPHandler.validateNames("  ", false));
		assertEquals(Messages.NOT_ALLOWED_EMPTY_VALUES, CreateGDMPHandler.validateNames("Ana;;Ben", false));
		assertEquals(Messages.AT_LEAST_TWO_VALUES, CreateGDMPHandler.validateNames("Ana", false));
		// Duplicates are detected after trimming, so " Ana" matches "Ana", and the message uses
		// the trimmed name.
		assertEquals("Ana " + Messages.IS_DUPLICATED, CreateGDMPHandler.validateNames("Ana;Ben; Ana", false));
		// Eleven names pass as experts, since the limit of ten applies only to alternatives.
		assertNull(CreateGDMPHandler.validateNames("1;2;3;4;5;6;7;8;9;10;11", false));
		assertEquals(Messages.NOT_MORE_THAN_TEN_ALTERNATIVES, CreateGDMPHandler.validateNames("1;2;3;4;5;6;7;8;9;10;11", true));
	}
}
