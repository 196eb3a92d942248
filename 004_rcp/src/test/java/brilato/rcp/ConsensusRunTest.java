/*
 * Uses the one manager instance for all tests, so each test sets its own selection and
 * configuration before calling canExecute or execute. Results are read from the execution's result
 * map and its list of per-round maps. The feedback test edits the shared behavior parameters and
 * clears them in finally. The last test builds a model jar in a temporary cm folder and checks
 * that the core activator installs it on start and uninstalls it on stop.
 */
package brilato.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.behavior.Parameters;
import brilato.behavior.service.IBehaviorService;
import brilato.consensusmodel.Execution;
import brilato.core.Activator;
import brilato.core.model.consensusmodel.ConsensusModelsManager;
import brilato.core.model.consensusmodel.EResultElements;
import brilato.core.model.consensusmodel.ERoundResult;
import brilato.fpr.FPR;
import brilato.gdmp.GDMPElements;
import brilato.rcp.commands.OpenGDMPHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;

/**
 * Choosing, configuring and running the contributed consensus models the way MainPart does:
 * the problem read from its file, merged with the configuration values.
 */
class ConsensusRunTest {

	/**
	 * Taken from getInstance once, after the platform has started.
	 */
	private static ConsensusModelsManager manager;

	@BeforeAll
	static void start() throws Exception {
		TestPlatform.start();
		manager = ConsensusModelsManager.getInstance();
	}

	/**
	 * Arguments alternate key and value, so values("maxround", "10") maps maxround to 10; an odd
	 * count throws at configuration[i + 1]. The example problem's file name, experts, alternatives
	 * and preferences are then added under each element's toString and overwrite any key given
	 * with the same name. The path is relative to the working directory.
	 */
	static Map<String, String> values(String... configuration) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < configuration.length; i += 2) {
			values.put(configuration[i], configuration[i + 1]);
		}
		Map<GDMPElements, String> problem = OpenGDMPHandler.read(new File("../examples/example.gdmp"));
		for (GDMPElements element : problem.keySet()) {
			values.put(element.toString(), problem.get(element));
		}
		return values;
	}

	private static List<Map<ERoundResult, Object>> rounds(Execution execution) {
		// Unchecked cast: the result stores the rounds as a list of per-round maps.
		return (List<Map<ERoundResult, Object>>) execution.getResult().get(EResultElements.rounds_results);
	}

	@Test
	void bothListsHoldTheContributedModels() {
		// The automatic stub need only be among the models without feedback, while the feedback
		// list must hold exactly one model.
		assertTrue(List.of(manager.getWithoutFeedbackConsensusModelsIDs()).contains("brilato.stubs.automatic"));
		assertArrayEquals(new String[] { "brilato.stubs.feedback" }, manager.getWithFeedbackConsensusModelsIDs());
	}

	@Test
	void configuredModelRunsUntilTheThresholdAndRunsAgainFromTheProblem() throws Exception {
		manager.setSelection("brilato.stubs.automatic");
		// Four weights, one for each expert of the example problem.
		manager.setConfiguration(values("consensus_threshold", "0.95", "maxround", "10", "weights", "0.25;0.25;0.25;0.25"));
		assertTrue(manager.canExecute());

		Execution execution = manager.execute();
		Map<EResultElements, Object> result = execution.getResult();
		int rounds = (Integer) result.get(EResultElements.number_of_rounds_required);
		assertTrue(rounds > 0);
		assertEquals(rounds, rounds(execution).size());
		assertTrue((Float) result.get(EResultElements.consensus_degree_achieved) >= 0.95f);
		assertTrue((Float) result.get(EResultElements.initial_consensus_degree) < 0.95f);
		// For example "x1 > x3 = x2 > x4": four alternatives joined by > or =.
		assertTrue(((String) result.get(EResultElements.ranking_of_alternatives)).matches("x\\d( [>=] x\\d){3}"));
		assertEquals(5, ((FPR[]) execution.getConfiguration().getValue("preferences")).length);

		// A second execute with the same configuration must repeat the initial degree and round
		// count, so it starts from the problem's preferences rather than the last run's.
		Execution again = manager.execute();
		assertEquals(result.get(EResultElements.initial_consensus_degree), again.getResult().get(EResultElements.initial_consensus_degree));
		assertEquals(rounds, again.getResult().get(EResultElements.number_of_rounds_required));
	}

	@Test
	void executeStaysOffWithoutAValidConfiguration() throws Exception {
		manager.setSelection("brilato.stubs.automatic");
		Map<String, String> values = values("weights", "0.25;0.25;0.25;0.25");
		manager.setConfiguration(values);
		assertTrue(manager.canExecute(), "defaults fill the values not given");
		// Removing preferences leaves the configuration without a required value.
		values.remove(GDMPElements.preferences.toString());
		manager.setConfiguration(values);
		assertFalse(manager.canExecute());
		// Two weights for four experts fails the count restriction.
		manager.setConfiguration(values("weights", "0.5;0.5"));
		assertFalse(manager.canExecute());
		manager.setConfiguration(null);
		assertFalse(manager.canExecute());
	}

	@Test
	void feedbackRunFollowsTheSavedParametersOfTheChosenBehavior() throws Exception {
		IBehaviorService behaviors = TestPlatform.service(IBehaviorService.class);
		Parameters parameters = behaviors.getBehavior("probabilistic").getParameters();
		manager.setSelection("brilato.stubs.feedback");
		Map<String, String> values = values("consensus_threshold", "0.95", "maxround", "3", "weights", "0.25;0.25;0.25;0.25",
				"Behavior", "probabilistic", "StatisticalEnvironment", "java");
		try {
			// With acceptance 0 no expert's relation changes, so the run goes to maxround 3 and
			// each round's preferences read the same before and after.
			parameters.getParameter("acceptance").setValue(0f);
			manager.setConfiguration(values);
			Execution never = manager.execute();
			assertEquals(3, never.getResult().get(EResultElements.number_of_rounds_required));
			for (Map<ERoundResult, Object> round : rounds(never)) {
				FPR[] before = (FPR[]) round.get(ERoundResult.pre_preferences);
				FPR[] after = (FPR[]) round.get(ERoundResult.pos_preferences);
				for (int expert = 0; expert < 4; expert++) {
					assertEquals(before[expert].toString(), after[expert].toString());
				}
			}

			// Acceptance 1 with min_degree 1 must change expert 0's relation and finish in a
			// single round.
			parameters.getParameter("acceptance").setValue(1f);
			parameters.getParameter("min_degree").setValue(1f);
			manager.setConfiguration(values);
			Execution always = manager.execute();
			assertEquals(1, always.getResult().get(EResultElements.number_of_rounds_required));
			Map<ERoundResult, Object> round = rounds(always).get(0);
			assertNotEquals(((FPR[]) round.get(ERoundResult.pre_preferences))[0].toString(), ((FPR[]) round.get(ERoundResult.pos_preferences))[0].toString());
		} finally {
			for (String id : parameters.getParametersIDs()) {
				parameters.getParameter(id).setValue(null);
			}
		}
	}

	@Test
	void modelJarsInCmAreInstalledAndListedWhileTheCoreRuns() throws Exception {
		// The cm folder holds one jar and one non-jar file; only the jar is expected to be
		// installed.
		File directory = Files.createTempDirectory("brilato").toFile();
		File cm = new File(directory, "cm");
		cm.mkdir();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// The manifest's symbolic name makes the jar a bundle, and its plugin.xml contributes one
		// model without feedback to the core's consensus model extension point.
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", "brilato.cmtest;singleton:=true");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(cm, "model.jar")), manifest)) {
			jar.putNextEntry(new JarEntry("plugin.xml"));
			jar.write("<plugin><extension point=\"brilato.core.consensusmodel\"><consensusmodel id=\"cmtest.model\" Name=\"Model from a cm jar\" WithFeedback=\"false\"/></extension></plugin>".getBytes());
		}
		new File(cm, "notes.txt").createNewFile();
		String user_dir = System.getProperty("user.dir");
		BundleContext context = TestPlatform.start();
		Activator activator = new Activator();
		// user.dir is swapped only around start, so the activator finds the temporary cm folder,
		// and it is restored in finally.
		System.setProperty("user.dir", directory.getPath());
		try {
			activator.start(context);
		} finally {
			System.setProperty("user.dir", user_dir);
		}
		// The install location is a file URL built from the cm path and the jar name, as the test
		// platform records it.
		String location = "file://" + cm.getPath() + File.separator + "model.jar";
		assertEquals(List.of(location), TestPlatform.installed);
		assertTrue(List.of(manager.getWithoutFeedbackConsensusModelsIDs()).contains("cmtest.model"));
		// Stopping the activator must uninstall the bundle it installed.
		activator.stop(context);
		assertEquals(List.of(location), TestPlatform.uninstalled);
		// Starts the activator again under the restored working directory.
		activator.start(context);
	}
}
