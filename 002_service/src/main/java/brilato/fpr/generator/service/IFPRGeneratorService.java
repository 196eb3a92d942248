/*
 * Declares a service that yields an FPR, either parsed from a string or generated randomly from a
 * dim value.
 */
package brilato.fpr.generator.service;

import brilato.fpr.FPR;

public interface IFPRGeneratorService {

    public abstract FPR parse(String fpr);

    public abstract FPR random(int dim);
}
