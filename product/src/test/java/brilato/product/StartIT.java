/*
 * Starts the packaged program through its run script, with a user home under target and all output
 * sent to a log. It polls xdotool for up to 120 half-second tries for a visible window titled
 * BRILATO. It then clicks the menu and presses Up and Return. The program must end within 60
 * seconds with code 0 and log no entry marker.
 */
package brilato.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

/**
 * Starts the assembled product as the README does, waits for the BRILATO window, then chooses
 * File > Exit with xdotool (the pointer gives the focus under a bare Xvfb) and expects exit code 0.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class StartIT {

	private static String xdotool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		// Errors merge into the output, which is read to the end before waitFor so a full pipe
		// cannot block the child.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes()).trim();
		process.waitFor();
		return output;
	}

	@Test
	void startsWithItsWindowAndExitsFromTheMenu() throws Exception {
		File home = new File("target/start-home");
		home.mkdirs();
		File log = new File("target/start.log");
		ProcessBuilder builder = new ProcessBuilder("target/brilato/run.sh").redirectErrorStream(true).redirectOutput(log);
		builder.environment().put("JAVA_OPTS", "-Duser.home=" + home.getAbsolutePath());
		Process app = builder.start();
		try {
			String window = "";
			for (int i = 0; i < 120 && window.isEmpty(); i++) {
				assertTrue(app.isAlive(), "the program ended before its window showed");
				Thread.sleep(500);
				window = xdotool("search", "--onlyvisible", "--name", "^BRILATO");
			}
			assertFalse(window.isEmpty(), "no window titled BRILATO");
			Thread.sleep(2000);
			// The search prints one window id per line; the first is used.
			window = window.split("\\s+")[0];
			xdotool("mousemove", "--window", window, "19", "12", "click", "1");
			Thread.sleep(1000);
			xdotool("key", "Up", "Return");
			assertTrue(app.waitFor(60, TimeUnit.SECONDS), "still running after File > Exit");
			assertEquals(0, app.exitValue());
			String output = new String(Files.readAllBytes(log.toPath()));
			// The whole log is the failure message, to show what was logged.
			assertFalse(output.contains("!ENTRY"), output);
		} finally {
			// Kills the program if a check failed; after a normal exit this has no effect.
			app.destroyForcibly();
		}
	}
}
