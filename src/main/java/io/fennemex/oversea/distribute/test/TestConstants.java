package io.fennemex.oversea.distribute.test;

/**
 * Marker of the classes that record SDK calls for a test run.
 */
public interface TestConstants {
}
