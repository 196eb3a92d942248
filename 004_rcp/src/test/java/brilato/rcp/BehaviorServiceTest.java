package brilato.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import brilato.behavior.EElements;
import brilato.behavior.Parameters;
import brilato.behavior.service.IBehaviorService;

import org.junit.jupiter.api.Test;

class BehaviorServiceTest {

	@Test
	void changesComeFromTheOneBehaviorWithItsSavedParameters() throws Exception {
		IBehaviorService service = TestPlatform.service(IBehaviorService.class);
		assertArrayEquals(new String[] { "probabilistic", "stepwise" }, service.getIDs());
		assertEquals("brilato.stubs.behavior.StepwiseBehavior", service.getRegistry("stepwise").getElement(EElements.Behavior));
		assertSame(service.getBehavior("probabilistic"), service.getBehavior("probabilistic"));
		Parameters parameters = service.getBehavior("probabilistic").getParameters();
		try {
			parameters.getParameter("acceptance").setValue(1f);
			parameters.getParameter("min_degree").setValue(0.4f);
			parameters.getParameter("max_degree").setValue(0.4f);
			for (double change : service.getNChanges("probabilistic", "java", 5)) {
				assertEquals(0.4, change, 1e-6);
			}
			parameters.getParameter("max_degree").setValue(0.2f);
			assertThrows(IllegalArgumentException.class, () -> service.getNChanges("probabilistic", "java", 5));
		} finally {
			for (String id : parameters.getParametersIDs()) {
				parameters.getParameter(id).setValue(null);
			}
		}
	}
}
