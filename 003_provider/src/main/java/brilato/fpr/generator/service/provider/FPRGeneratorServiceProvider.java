package brilato.fpr.generator.service.provider;

import brilato.fpr.FPR;
import brilato.fpr.generator.service.IFPRGeneratorService;

/**
 * Default implementation for the Interface {@link IFPRGeneratorService}.
 */
public class FPRGeneratorServiceProvider implements IFPRGeneratorService {

	// Package-private static attributes

	final static String GENERATE_FPR_INSTRUCTION = "generate";
	final static String INTEGER_NUMBER_REGEX = "\\d+";
	/**
	 * Accepts only 0, 1, "1." followed by zeros, or "0." followed by digits, so every parsed value
	 * lies in [0, 1].
	 */
	final static String FLOAT_NUMBER_REGEX = "(^0\\.\\d+$|^0$|^1$|^1\\.0+$)";
	/**
	 * Matches the whole string, e.g. "generate(5)"; a sign, spaces or a decimal make it fall
	 * through to the other parsers.
	 */
	final static String GENERATE_FPR_REGEX = GENERATE_FPR_INSTRUCTION + "\\("
			+ INTEGER_NUMBER_REGEX + "\\)";


	@Override
	public FPR parse(String value) {
		// Discover the parser for the received value
		FPRParser textForGenerateFPR = FPRParser.discover(value);

		// Using the value, it generates FPR
		return textForGenerateFPR.generate(value);
	}

	@Override
	public FPR random(int n) {
		return FPRParser.generateRandomFPR(n);
	}

}
